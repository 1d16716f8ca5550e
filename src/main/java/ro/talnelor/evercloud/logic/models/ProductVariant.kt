package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * One option of a product variant group; each option links to its own product.
 */
class ProductVariant : Serializable {
    @field:Json(name = "product_id")
    var productId: Long? = null

    @field:Json(name = "link")
    var link: String? = null

    @field:Json(name = "image")
    var image: String? = null

    @field:Json(name = "value")
    var value: String? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "checked")
    var isSelected: Boolean? = null
}
