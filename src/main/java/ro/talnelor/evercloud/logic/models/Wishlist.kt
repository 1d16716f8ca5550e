/*
 * A named wishlist read from JSON with its id, creation date, count and products. The count is its
 * own field and is not taken from the size of products.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class Wishlist {
    @field:Json(name = "id")
    var id: Long? = null

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "created_at")
    var createdAt: String? = null

    @field:Json(name = "count")
    var count: Int? = null

    @field:Json(name = "products")
    var products: List<Product>? = null
}
