/*
 * Moshi model of a store credit request: the customer's name and address, bank, account and
 * subsidiary details, and the chosen payment method as an OptionType.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class StoreCreditRequest {

    @field:Json(name = "id")
    var id : Long?=null

    @field:Json(name = "address")
    var address : Address?=null

    @field:Json(name = "customerName")
    var customerName :String?=null

    @field:Json(name = "bank")
    var bank : String?=null

    @field:Json(name = "bankAccount")
    var bankAccount : String?=null

    @field:Json(name = "bankSubsidiary")
    var bankSubsidiary : String?=null

    @field:Json(name = "paymentMethod")
    var paymentMethod : OptionType?=null
}
