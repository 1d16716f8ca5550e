package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

class Discount : Serializable {
    @Json(name = "expiration_date")
    var expirationDate: String? = null

    @Json(name = "editedCode")
    var editedCode: String? = null

    @Json(name = "code")
    var code: String? = null

    @Json(name = "discount")
    var discount: Double? = null

    @Json(name = "amount")
    var amount: Double? = null

    /**
     * Sets only code and amount; the other fields stay null.
     */
    constructor(code: String, amount: Double?) {
        this.code = code
        this.amount = amount
    }

    /**
     * Empty instance with every field null.
     */
    constructor()
}
