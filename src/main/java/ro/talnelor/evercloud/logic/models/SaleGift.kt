/*
 * Models a gift offered with a sale, parsed by Moshi and Serializable. It holds the gift's price,
 * stock state and product data, plus flags for unlocked, selected and selected-tab states.
 * getProductImageURL builds the medium-size product image address from the image name and the
 * product ID.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

import ro.talnelor.evercloud.custom_toolbox.getImageURL
import ro.talnelor.evercloud.logic.Constants

class SaleGift : Serializable {

    @field:Json(name = "id")
    var id : Long?=null

    @field:Json(name = "label")
    var label : String?=null

    @field:Json(name = "sales_interval_start")
    var intervalStart : Double?=null

    @field:Json(name = "gift_price")
    var giftPrice : Double?=null

    @field:Json(name = "is_in_stock")
    var isInStock : Boolean?=null

    @field:Json(name = "name")
    var productName :String?=null

    @field:Json(name = "product_id")
    var productID : Long?=null

    @field:Json(name = "product_image")
    var productImage : String?=null

    @field:Json(name = "full_path")
    var productImagePath :String?=null

    @field:Json(name = "isUnlocked")
    var isUnlocked : Boolean?=null

    @field:Json(name = "isSelected")
    var isSelected : Boolean?=null

    @field:Json(name = "isSelectedTab")
    var isSelectedTab : Boolean?=null

    /**
     * Returns null unless both productImage and productID are set; otherwise it passes them to
     * getImageURL with the "products" folder.
     */
    fun getProductImageURL() : String? {

        return if(productImage != null && productID!=null &&productImage!=null) getImageURL(
            productImage!!,Constants.ImageSize.Medium, "products",productID!!) else null
    }



}
