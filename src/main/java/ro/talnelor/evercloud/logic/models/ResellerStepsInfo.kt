/*
 * Moshi model for the reseller progress bar: the invoice sum, the list of ResellerStep tiers and
 * the current reseller type.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json

class ResellerStepsInfo {

    @field:Json(name = "bar_invoice_sum")
    var invoiceSum : Float?=null

    @field:Json(name = "bar_invoice_types")
    var listResellerSteps : List<ResellerStep>?=null

    @field:Json(name = "current_type")
    var currentResellerType : String?=null

}
