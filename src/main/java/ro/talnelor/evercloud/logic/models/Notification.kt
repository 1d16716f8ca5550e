/*
 * Holds one notification as read by Moshi from JSON, with nullable fields for id, text, viewed and
 * deleted flags, and the creation time as a raw string.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class Notification {
    @field:Json(name = "id")
    var id: Long? = null

    @field:Json(name = "subject")
    var subject: String? = null

    @field:Json(name = "message")
    var message: String? = null

    @field:Json(name = "is_viewed")
    var isViewed: Boolean? = null

    @field:Json(name = "is_deleted")
    var isDeleted: Boolean? = null

    @field:Json(name = "created_at")
    var createdAt: String? = null
}
