/*
 * A delivery name with its count, read from JSON; either may be null.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class Delivery {
    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "count")
    var count: Int? = null
}
