/*
 * Captures a fragment and a User so that invoking later runs fragment.saveUserSettings with that
 * user.
 */
package ro.talnelor.evercloud.modules.profile_info

import kotlin.jvm.internal.Lambda
import ro.talnelor.evercloud.logic.models.User

internal class SaveUserSettingsAction(
    private val fragment: ProfileSettingsFragment,
    private val user: User
) : Lambda<Unit>(0), Function0<Unit> {

    override fun invoke() {
        fragment.saveUserSettings(user)
    }
}
