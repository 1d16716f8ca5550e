package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class Notification {
    @Json(name = "id")
    var id: Long? = null

    @Json(name = "subject")
    var subject: String? = null

    @Json(name = "message")
    var message: String? = null

    @Json(name = "is_viewed")
    var isViewed: Boolean? = null

    @Json(name = "is_deleted")
    var isDeleted: Boolean? = null

    @Json(name = "created_at")
    var createdAt: String? = null
}
