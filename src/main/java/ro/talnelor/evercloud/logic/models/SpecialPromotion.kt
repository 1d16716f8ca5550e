/*
 * Holds a special promotion's texts, banner images, button colours and HTML page, and builds one
 * from an untyped map. The companion method turns the map into a JSON string through JSONObject
 * and then parses that string with Moshi. For that reason the map's keys must match the @Json
 * names below.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi

import java.io.Serializable

import org.json.JSONObject

import ro.talnelor.evercloud.custom_toolbox.displayLogMessage

class SpecialPromotion : Serializable
{
    companion object
    {
        // Returns null when map is not a MutableMap or when Moshi cannot parse the JSON. It also
        // returns null when building the JSONObject or the adapter throws, and only that outer
        // failure is logged.
        fun getSpecialPromotionFromJSON(map : Any?) : SpecialPromotion?
        {
            var specialPromotion: SpecialPromotion? = null

            (map as? MutableMap<*, *>)?.let { mutableMap ->
                try
                {
                    val jsonObject = JSONObject(mutableMap)
                    val moshi = Moshi.Builder().build()
                    val jsonAdapter = moshi.adapter(SpecialPromotion::class.java)
                    try
                    {
                        specialPromotion = jsonAdapter.fromJson(jsonObject.toString())
                    }
                    catch (e :  Exception)
                    {}

                }
                catch (e : Exception)
                {
                    displayLogMessage(this,e.message.toString())
                }
            }

            return specialPromotion
        }
    }

    @field:Json(name = "name")
    var name : String?=null

    // Filled from the JSON key "category_alias".
    @field:Json(name = "category_alias")
    var alias : String?=null

    @field:Json(name = "title_color")
    var titleColor : String?=null

    // Filled from the JSON key "img_home_banner".
    @field:Json(name = "img_home_banner")
    var imgBanner :String?=null

    @field:Json(name = "img_products_listing_banner")
    var imgProductsListingBanner :String?=null

    @field:Json(name = "img_close_banner")
    var imgCloseBanner : String?=null

    @field:Json(name = "img_right_arrow")
    var imgRightArrow : String?=null

    @field:Json(name = "button_background_color")
    var buttonBackgroundColor : String?=null

    @field:Json(name = "button_border_color")
    var buttonBorderColor : String?=null

    @field:Json(name = "button_text_color")
    var buttonTextColor : String?=null

    @field:Json(name = "html_page_title")
    var htmlPageTitle : String?=null

    @field:Json(name = "html_page")
    var htmlPage : String?=null

}
