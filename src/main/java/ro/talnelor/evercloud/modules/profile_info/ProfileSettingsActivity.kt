/*
 * Hosts ProfileSettingsFragment full-screen with fade transitions. show launches this activity
 * from a parent activity. onCreate sets the content and main view before the base onCreate,
 * registers a back handler that finishes with a fade-out, and places a new modal fragment in the
 * container. A logout notification is forwarded to that fragment's handler.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.databinding.ActivityProfileSettingsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity

class ProfileSettingsActivity : BaseActivity() {
    /**
     * Inflated on first access, which is the setContentView call in onCreate.
     */
    private val binding by lazy {
        ActivityProfileSettingsBinding.inflate(
            layoutInflater
        )
    }

    /**
     * Enabled from the start, so back always finishes the activity and plays the fade-out instead
     * of the default transition.
     */
    private val onBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
                setTransitionAnimation(R.anim.none, R.anim.fade_out)
            }
        }
    }

    private var profileSettingsFragment: ProfileSettingsFragment? = null

    /**
     * Uses the parent as the launching context, with fade-in for entering and fade-out for
     * leaving.
     */
    fun show(parent: BaseActivity) {
        val options =
            ActivityOptions.makeCustomAnimation(parent, R.anim.fade_in, R.anim.fade_out)
        parent.startActivity(
            Intent(parent, ProfileSettingsActivity::class.java),
            options.toBundle()
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Content and main view are set before super.onCreate, so the base class runs with this
        // layout already attached.
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        super.onCreate(savedInstanceState)
        // Tying the callback to this activity's lifecycle removes it automatically when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(this.javaClass.simpleName, "${this.javaClass.simpleName}", "profile_info")

        // Kept in a field so handleLogoutNotification can reach the fragment.
        // It replaces the copy restored after recreation, which is no longer modal.
        profileSettingsFragment = ProfileSettingsFragment.newInstance(true)
        // replace swaps out any fragment already in the container; commit applies asynchronously.
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, profileSettingsFragment!!)
            .commit()

    }

    /**
     * Does nothing if the fragment field is null or the fragment returns no action for Logout.
     */
    override fun handleLogoutNotification() {
        profileSettingsFragment?.getMethodToPerformForNotification(Constants.Notification.Logout)
            ?.invoke()
    }
}
