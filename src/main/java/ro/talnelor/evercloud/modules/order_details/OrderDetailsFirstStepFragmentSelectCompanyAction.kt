/*
 * Captures a fragment and a nullable company id, so that invoking it later calls
 * setSelectedCompany with that same id, null included.
 */
package ro.talnelor.evercloud.modules.order_details

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

private class OrderDetailsFirstStepFragmentSelectCompanyAction(private val fragment: OrderDetailsFirstStepFragment, private val companyId: Long?) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        fragment.setSelectedCompany(companyId)
    }
}
