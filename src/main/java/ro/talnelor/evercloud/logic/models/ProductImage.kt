/*
 * Holds one product image's path and whether it is marked as the main image.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

class ProductImage : Serializable {

    @field:Json(name = "image")
    var imagePath: String? = null

    @field:Json(name = "is_main")
    var main: Boolean? = null

}
