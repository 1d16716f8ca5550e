/*
 * Pairs a variant's name with its option list, read from the JSON characteristics array.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

class ProductVariants : Serializable {

    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "characteristics")
    var options: MutableList<ProductVariant>? = null

}
