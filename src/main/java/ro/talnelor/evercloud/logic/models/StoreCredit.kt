/*
 * One store credit entry: an amount with its currency, the document label and order it belongs to,
 * its date and a file path, all kept as read from JSON.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class StoreCredit : Serializable {
    @field:Json(name = "value")
    var value: Double? = null

    @field:Json(name = "currency")
    var currency: String? = null

    @field:Json(name = "document_label")
    var documentLabel: String? = null

    @field:Json(name = "order")
    var order: String? = null

    @field:Json(name = "date")
    var date: String? = null

    @field:Json(name = "file_path")
    var filePath: String? = null
}
