// Stand-in for the Matomo Android SDK's helpers (org.matomo.sdk.extra): builds the tracking parameters of TrackHelper chains
package org.matomo.sdk.extra

import org.json.JSONArray
import org.matomo.sdk.QueryParams
import org.matomo.sdk.TrackMe
import org.matomo.sdk.Tracker

// Amounts come in hundredths (1250 for 12.50).
private fun Int?.fromHundredths() = this?.let { it / 100.0 }

class TrackHelper private constructor() {
    private val dimensions = TrackMe()

    /**
     * This stub keeps any id and any value length, while the SDK's CustomDimension ignores ids
     * below 1 and cuts values longer than 255 characters.
     */
    fun dimension(id: Int, value: String?) = apply { dimensions.set("dimension$id", value) }

    fun screen(path: String) = Builder(dimensions).set(QueryParams.URL_PATH, path)

    fun event(category: String, action: String) =
        Builder(dimensions).set(QueryParams.EVENT_CATEGORY, category).set(QueryParams.EVENT_ACTION, action)

    fun search(keyword: String?) = Builder(dimensions).set(QueryParams.SEARCH_KEYWORD, keyword)

    fun order(orderId: String?, grandTotal: Int) = Builder(dimensions).set(QueryParams.ORDER_ID, orderId)
        .set(QueryParams.REVENUE, grandTotal.fromHundredths()).set(QueryParams.GOAL_ID, 0)

    class Builder(dimensions: TrackMe) {
        private val trackMe = TrackMe(LinkedHashMap(dimensions.params))

        internal fun set(key: QueryParams, value: Any?) = apply { trackMe.set(key, value) }

        fun title(title: String?) = set(QueryParams.ACTION_NAME, title)
        fun name(name: String?) = set(QueryParams.EVENT_NAME, name)
        fun value(value: Float?) = set(QueryParams.EVENT_VALUE, value)
        fun category(category: String?) = set(QueryParams.SEARCH_CATEGORY, category)
        fun items(items: EcommerceItems) = set(QueryParams.ECOMMERCE_ITEMS, items.toJson())
        fun subTotal(subTotal: Int?) = set(QueryParams.SUBTOTAL, subTotal.fromHundredths())
        fun tax(tax: Int?) = set(QueryParams.TAX, tax.fromHundredths())
        fun shipping(shipping: Int?) = set(QueryParams.SHIPPING, shipping.fromHundredths())
        fun discount(discount: Int?) = set(QueryParams.DISCOUNT, discount.fromHundredths())

        fun build() = trackMe

        // A null tracker sends nothing here, while the SDK's with takes a non-null Tracker and
        // fails on null.
        fun with(tracker: Tracker?) {
            tracker?.track(trackMe)
        }
    }

    companion object {
        fun track() = TrackHelper()
    }
}

// Dimensions added here go with the next request that the tracker tracks.
class DimensionQueue(private val tracker: Tracker) {
    fun add(id: Int, value: String?) {
        synchronized(tracker) { tracker.queuedDimensions["dimension$id"] = value }
    }
}

class EcommerceItems {
    private val items = mutableListOf<Item>()

    fun addItem(item: Item) {
        items += item
    }

    // [[sku, name, category, price, quantity], ...]
    fun toJson() = JSONArray(items.map { JSONArray(it.fields) }).toString()

    class Item(sku: String?) {
        internal val fields = arrayListOf<Any?>(sku, null, null, 0.0, 1)

        fun name(name: String?) = apply { fields[1] = name }
        fun category(category: String?) = apply { fields[2] = category }
        fun price(price: Int) = apply { fields[3] = price.fromHundredths() }
        fun quantity(quantity: Int) = apply { fields[4] = quantity }
    }
}
