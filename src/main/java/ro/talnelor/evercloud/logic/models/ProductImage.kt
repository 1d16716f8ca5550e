package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Stays null when the JSON omits is_main.
 */
class ProductImage : Serializable {

    @Json(name = "image")
    var imagePath: String? = null

    @Json(name = "is_main")
    var isMain: Boolean? = null

}
