/*
 * Captures an activity and an email so invoking later runs activity.subscribeToNewsletter with
 * that email.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.Lambda

internal class SubscribeToNewsletterEmailAction(
    private val activity: SubscribeToNewsletterActivity,
    private val email: String
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.subscribeToNewsletter(email)
    }
}
