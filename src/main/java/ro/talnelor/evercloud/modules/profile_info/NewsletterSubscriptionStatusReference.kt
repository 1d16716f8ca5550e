/*
 * Binds a ProfileSettingsFragment into a zero-argument function, so anything expecting a Function0
 * can run that fragment's getNewsletterSubscriptionStatus.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.FunctionReferenceImpl

internal class NewsletterSubscriptionStatusReference(fragment: ProfileSettingsFragment) :
    FunctionReferenceImpl(
        0,
        fragment,
        ProfileSettingsFragment::class.java,
        "getNewsletterSubscriptionStatus",
        "getNewsletterSubscriptionStatus()V",
        0
    ), Function0<Any?> {

    override fun invoke() {
        (this.receiver as ProfileSettingsFragment).getNewsletterSubscriptionStatus()
    }
}
