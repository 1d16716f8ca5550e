package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class StoreCreditRequest {

    @Json(name = "id")
    var id : Long?=null

    @Json(name = "address")
    var address : Address?=null

    @Json(name = "customerName")
    var customerName :String?=null

    @Json(name = "bank")
    var bank : String?=null

    @Json(name = "bankAccount")
    var bankAccount : String?=null

    @Json(name = "bankSubsidiary")
    var bankSubsidiary : String?=null

    /**
     * The payment method arrives as a nested OptionType object, not a plain string.
     */
    @Json(name = "paymentMethod")
    var paymentMethod : OptionType?=null
}
