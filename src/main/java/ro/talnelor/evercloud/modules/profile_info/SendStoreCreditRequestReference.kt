/*
 * Zero-argument function bound to a RequestStoreCreditActivity; invoke calls
 * sendStoreCreditRequest on it and throws if the activity passed in was null.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.FunctionReferenceImpl

internal class SendStoreCreditRequestReference(activity: RequestStoreCreditActivity?) :
    FunctionReferenceImpl(
        0,
        activity,
        RequestStoreCreditActivity::class.java,
        "sendStoreCreditRequest",
        "sendStoreCreditRequest()V",
        0
    ), Function0<Any?> {
    override fun invoke() {
        (this.receiver as RequestStoreCreditActivity?)!!.sendStoreCreditRequest()
    }
}
