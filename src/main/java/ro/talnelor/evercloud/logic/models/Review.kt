/*
 * One product review read from JSON; the date stays a raw string and the rating a nullable Double.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class Review : Serializable {
    @field:Json(name = "author")
    var author: String? = null

    @field:Json(name = "date")
    var date: String? = null

    @field:Json(name = "rating")
    var rating: Double? = null

    @field:Json(name = "comment")
    var comment: String? = null
}
