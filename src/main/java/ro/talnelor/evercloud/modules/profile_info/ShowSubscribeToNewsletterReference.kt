/*
 * Packages a ProfileSettingsFragment's showSubscribeToNewsletter as a Function0, so code holding
 * only that function can trigger it on the bound fragment.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ShowSubscribeToNewsletterReference(fragment: ProfileSettingsFragment?) :
    FunctionReferenceImpl(
        0,
        fragment,
        ProfileSettingsFragment::class.java,
        "showSubscribeToNewsletter",
        "showSubscribeToNewsletter()V",
        0
    ), Function0<Any?> {

    override fun invoke() {
        (this.receiver as ProfileSettingsFragment?)!!.showSubscribeToNewsletter()
    }
}
