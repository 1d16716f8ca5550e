/*
 * Wraps a SubscribeToNewsletterActivity as a zero-argument function whose invoke calls
 * handleOnBackPressed on the activity given at construction.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.FunctionReferenceImpl

internal class HandleOnBackPressedReference(activity: SubscribeToNewsletterActivity?) :
    FunctionReferenceImpl(
        0,
        activity,
        SubscribeToNewsletterActivity::class.java,
        "handleOnBackPressed",
        "handleOnBackPressed()V",
        0
    ), Function0<Any?> {
    override fun invoke() {
        (this.receiver as SubscribeToNewsletterActivity?)!!.handleOnBackPressed()
    }
}
