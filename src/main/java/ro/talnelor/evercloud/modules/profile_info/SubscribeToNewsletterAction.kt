/*
 * Holds a fragment, an email and a resend flag, and on invoke calls subscribeToNewsletter with
 * both captured values.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.Lambda

internal class SubscribeToNewsletterAction(
    private val fragment: ProfileSettingsFragment,
    private val email: String,
    private val resendConfirmation: Boolean
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        fragment.subscribeToNewsletter(this.email, this.resendConfirmation)
    }
}
