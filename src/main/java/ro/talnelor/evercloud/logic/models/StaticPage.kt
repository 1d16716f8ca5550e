/*
 * A content page read from JSON with its id, title, content and version, all nullable; unlike most
 * models here it is not Serializable.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class StaticPage {
    @field:Json(name = "id")
    var id: Int? = null

    @field:Json(name = "title")
    var title: String? = null

    @field:Json(name = "content")
    var content: String? = null

    @field:Json(name = "version")
    var version: String? = null
}
