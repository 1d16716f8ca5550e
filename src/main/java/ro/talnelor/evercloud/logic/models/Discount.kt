/*
 * Holds a discount code with its amount, discount value, edited code and expiration date, as read
 * from JSON.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

import java.io.Serializable

class Discount : Serializable {
    @field:Json(name = "expiration_date")
    var expirationDate: String? = null

    @field:Json(name = "editedCode")
    var editedCode: String? = null

    @field:Json(name = "code")
    var code: String? = null

    @field:Json(name = "discount")
    var discount: Double? = null

    @field:Json(name = "amount")
    var amount: Double? = null

    /**
     * Sets only code and amount; every other field stays null, as it does with the empty
     * constructor.
     */
    constructor(code: String, amount: Double?) {
        this.code = code
        this.amount = amount
    }

    constructor()
}
