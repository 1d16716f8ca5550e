/*
 * Holds a promotional banner mapped from JSON by Moshi, and builds a list of banners from an
 * already parsed JSON value.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import com.squareup.moshi.Moshi

import java.io.Serializable

import org.json.JSONObject

class Banner : Serializable {
    @field:Json(name = "url")
    var imageURL: String? = null

    @field:Json(name = "mobile_action")
    var mobileAction: String? = null

    @field:Json(name = "link")
    var link: String? = null

    @field:Json(name = "alt")
    var alt: String? = null

    @field:Json(name = "imgCloseBanner")
    var imgCloseBanner: String? = null

    @field:Json(name = "campaign_id")
    var campaignID: Int? = null

    @field:Json(name = "campaign_link")
    var campaignLink: String? = null

    companion object {
        /**
         * Only an ArrayList input is read; anything else, including null, gives an empty list.
         * Each element must be a Map, which is turned back into a JSON string and parsed by Moshi.
         * Elements that fail to parse or parse to null are skipped, so the output can be shorter
         * than the input.
         */
        fun getBannersListFromJSON(json: Any?): ArrayList<Banner> {
            val bannersArray = ArrayList<Banner>()
            if (json is ArrayList<*>) {
                json.forEach { bannersJSON ->
                    val jsonObj = JSONObject(bannersJSON as Map<*, *>)

                    val moshi = Moshi.Builder().build()
                    val bannerAdapter = moshi.adapter(Banner::class.java)
                    val banner = try { bannerAdapter.fromJson(jsonObj.toString()) } catch (exception: Exception) { null }
                    if (banner != null)
                        bannersArray.add(banner)
                }
            }

            return bannersArray
        }
    }
}
