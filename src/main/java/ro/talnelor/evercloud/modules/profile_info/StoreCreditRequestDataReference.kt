/*
 * Zero-argument function bound to a RequestStoreCreditActivity: invoking it calls
 * getStoreCreditRequestData on that activity, and a null activity makes invoke throw.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.FunctionReferenceImpl

internal class StoreCreditRequestDataReference(activity: RequestStoreCreditActivity?) :
    FunctionReferenceImpl(
        0,
        activity,
        RequestStoreCreditActivity::class.java,
        "getStoreCreditRequestData",
        "getStoreCreditRequestData()V",
        0
    ), Function0<Any?> {
    override fun invoke() {
        (this.receiver as RequestStoreCreditActivity?)!!.getStoreCreditRequestData()
    }
}
