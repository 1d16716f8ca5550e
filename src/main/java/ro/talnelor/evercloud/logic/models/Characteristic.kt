/*
 * A name and value pair read from JSON; either may be null.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class Characteristic : Serializable {
    @field:Json(name = "name")
    var name: String? = null

    @field:Json(name = "value")
    var value: String? = null
}
