/*
 * Binds a ProfileSettingsFragment into a zero-argument function whose invoke calls getUserSettings
 * on that fragment.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.FunctionReferenceImpl

internal class UserSettingsReference(fragment: ProfileSettingsFragment?) : FunctionReferenceImpl(
    0,
    fragment,
    ProfileSettingsFragment::class.java,
    "getUserSettings",
    "getUserSettings()V",
    0
), Function0<Any?> {

    override fun invoke() {
        (this.receiver as ProfileSettingsFragment?)!!.getUserSettings()
    }
}
