// Stand-in for the Matomo Android SDK (org.matomo.sdk): queues tracking requests and sends them to the tracker URL on dispatch()
package org.matomo.sdk

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

class Matomo {
    companion object {
        /**
         * Each call makes a new Matomo, whereas the SDK hands back one shared instance.
         */
        fun getInstance(context: Context) = Matomo()
    }
}

class TrackerBuilder(private val url: String, private val siteId: Int) {
    fun build(matomo: Matomo) = Tracker(url, siteId)

    companion object {
        fun createDefault(url: String, siteId: Int) = TrackerBuilder(url, siteId)
    }
}

enum class QueryParams(val value: String) {
    SITE_ID("idsite"), RECORD("rec"), USER_ID("uid"), URL_PATH("url"), ACTION_NAME("action_name"),
    EVENT_CATEGORY("e_c"), EVENT_ACTION("e_a"), EVENT_NAME("e_n"), EVENT_VALUE("e_v"),
    SEARCH_KEYWORD("search"), SEARCH_CATEGORY("search_cat"), CAMPAIGN_NAME("_rcn"), CONTENT_NAME("c_n"),
    GOAL_ID("idgoal"), REVENUE("revenue"), ORDER_ID("ec_id"), ECOMMERCE_ITEMS("ec_items"),
    SUBTOTAL("ec_st"), TAX("ec_tx"), SHIPPING("ec_sh"), DISCOUNT("ec_dt")
}

class TrackMe(internal val params: MutableMap<String, String> = linkedMapOf()) {
    fun set(key: QueryParams, value: Any?) = set(key.value, value)

    internal fun set(name: String, value: Any?): TrackMe {
        if (value == null) params.remove(name) else params[name] = value.toString()
        return this
    }
}

class Tracker(private val url: String, private val siteId: Int) {
    private val pending = mutableListOf<String>()
    internal val queuedDimensions = linkedMapOf<String, String?>()
    private var userId: String? = null

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    @Synchronized
    fun track(trackMe: TrackMe) {
        queuedDimensions.forEach { (name, value) -> if (name !in trackMe.params) trackMe.set(name, value) }
        queuedDimensions.clear()
        // Only idsite, rec and uid are added here, while the SDK's tracker also fills in its own
        // default parameters, such as the visitor and screen ones.
        trackMe.set(QueryParams.SITE_ID, siteId).set(QueryParams.RECORD, 1).set(QueryParams.USER_ID, userId)
        pending += trackMe.params.entries.joinToString("&") { URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value, "UTF-8") }
    }

    // The system property matomo.url points the requests elsewhere (a server on this machine).
    fun dispatch() {
        val queries = synchronized(this) { pending.toList().also { pending.clear() } }
        val target = System.getProperty("matomo.url") ?: url
        thread(isDaemon = true) {
            for (query in queries) {
                try {
                    (URL("$target?$query").openConnection() as HttpURLConnection).run {
                        connectTimeout = 5000
                        readTimeout = 5000
                        responseCode
                        disconnect()
                    }
                } catch (e: Exception) {
                    // an unreachable tracker drops the request quietly
                }
            }
        }
    }
}
