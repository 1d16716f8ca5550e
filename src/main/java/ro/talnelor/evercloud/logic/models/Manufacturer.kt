/*
 * Only a manufacturer name, read from JSON; null when the key is absent.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class Manufacturer : Serializable {
    @field:Json(name = "name")
    var name: String? = null
}
