/*
 * A street's id and name read from JSON, both null unless given.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class Street(
    @field:Json(name = "id") var id: Long? = null,
    @field:Json(name = "name") var name: String? = null
) : Serializable
