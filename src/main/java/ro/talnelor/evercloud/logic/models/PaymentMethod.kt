/*
 * Holds one payment option read from JSON, with a helper that tells whether a new list of options
 * differs from an earlier one by size or ids.
 */
package ro.talnelor.evercloud.logic.models

import com.squareup.moshi.Json
import java.io.Serializable

class PaymentMethod : Serializable {
    @field:Json(name ="id")
    var id: Int? = null

    @field:Json(name ="label")
    var details: String? = null

    @field:Json(name ="name")
    var name: String? = null

    @field:Json(name ="checked")
    var isSelected: Boolean? = null

    companion object {
        /**
         * A null earlier list gives false, and a longer new list gives true. Otherwise the result
         * is true only if some earlier id is missing from the new list. For example, old ids 1,2,3
         * against new 1,2 gives true, and old 1,2 against new 2,1 gives false. Sorting does not
         * affect the count, and selection flags are never compared.
         */
        fun paymentMethodsChanged(listInitialPaymentMethods: ArrayList<PaymentMethod>?, listNewPaymentMethods: List<PaymentMethod>): Boolean {
            listInitialPaymentMethods ?: return false

            if(listInitialPaymentMethods.size < listNewPaymentMethods.size) {
                return true
            } else {
                val initialPaymentMethodsSorted = listInitialPaymentMethods.sortedBy { it.id }
                val newPaymentMethodsSorted = listNewPaymentMethods.sortedBy { it.id }

                /** Check if each old method still exists*/
                return initialPaymentMethodsSorted.count { oldPaymentMethod -> newPaymentMethodsSorted.any { it.id == oldPaymentMethod.id } } != initialPaymentMethodsSorted.size
            }
        }
    }
}
