/*
 * Presents a change-password form with three password fields, checks the entries on the device,
 * and sends them to ChangePasswordActivityViewModel, watching the stream of resources it returns.
 * onCreate registers the fields, the main view and the bottom view with the keyboard-aware base
 * class before calling super.onCreate. A successful change shows a popup through
 * logoutConfirmationResultLauncher, and closing that popup logs the user out. The companion show
 * opens the screen with a slide-in from the right, and the back callback closes it with the
 * matching slide-out to the right.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormPasswordField
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.custom_toolbox.togglePasswordVisibility
import ro.talnelor.evercloud.databinding.ActivityChangePasswordBinding
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.profile_info.view_models.ChangePasswordActivityViewModel

class ChangePasswordActivity: KeyboardAwareBaseActivity() {
    private lateinit var binding: ActivityChangePasswordBinding

    /**
     * Enabled from creation, so every back press finishes the screen and plays the exit slide that
     * reverses the one used in show.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.slide_out_to_right)
        }
    }
    /**
     * Assigned in onCreate and read only in the SUCCESS branch of performPasswordChange, which
     * runs after onCreate.
     */
    private lateinit var logoutConfirmationResultLauncher: ActivityResultLauncher<Intent>

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setViewMain(binding.viewMain)
        listTextFields.add(binding.viewCurrentPassword.txtPassword)
        listTextFields.add(binding.viewNewPassword.txtPassword)
        listTextFields.add(binding.viewConfirmPassword.txtPassword)
        bottommostView = binding.btnSave

        // Called only after listTextFields, the main view and bottommostView are set, so those
        // values are already in place when the base onCreate runs.
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // Passes the simple class name as both the screen name and the class, filed under the
        // "profile_info" section.
        logAnalyticsScreenView(this.javaClass.simpleName, this.javaClass.simpleName, "profile_info")
        // Once the reauthentication popup is closed, the user is logged out
        logoutConfirmationResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { _ ->
            (application as? AppDelegate)?.logout(null, this)
        }
    }

    override fun setupViews() {
        super.setupViews()
        binding.viewTopBar.lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        binding.viewTopBar.lblTitle.text = getString(R.string.change_password)

        binding.viewCurrentPassword.txtPassword.setupStandardFormPasswordField()
        binding.viewNewPassword.txtPassword.setupStandardFormPasswordField()
        binding.viewConfirmPassword.txtPassword.setupStandardFormPasswordField()

        binding.viewCurrentPassword.txtPassword.setPlaceholder(getString(R.string.current_password), true)
        binding.viewNewPassword.txtPassword.setPlaceholder(getString(R.string.new_password), true)
        binding.viewConfirmPassword.txtPassword.setPlaceholder(getString(R.string.confirm_password), true)

        binding.btnSave.setupRoundedRectangleUI(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.MediumBig,
            R.color.white,
            R.color.white,
            R.color.blue,
            R.color.dark_blue
        )
    }

    override fun setupListeners() {
        super.setupListeners()
        binding.btnSave.setOnSafeClickListener { tapSave() }

        binding.viewCurrentPassword.btnShowHidePassword.setOnClickListener {
            tapShowHidePassword(binding.viewCurrentPassword.txtPassword, binding.viewCurrentPassword.btnShowHidePassword)
        }

        binding.viewNewPassword.btnShowHidePassword.setOnClickListener {
            tapShowHidePassword(binding.viewNewPassword.txtPassword, binding.viewNewPassword.btnShowHidePassword)
        }

        binding.viewConfirmPassword.btnShowHidePassword.setOnClickListener {
            tapShowHidePassword(binding.viewConfirmPassword.txtPassword, binding.viewConfirmPassword.btnShowHidePassword)
        }
    }

    private fun tapShowHidePassword(txtPassword: EditText, btnShowHidePassword: ImageButton) {
        txtPassword.togglePasswordVisibility(btnShowHidePassword)
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one message and
     * shakes the field at fault. All values are trimmed first, so a field holding only spaces
     * counts as empty.
     */
    private fun tapSave() {
        binding.btnSave.animateTap()

        val currentPassword = binding.viewCurrentPassword.txtPassword.text?.trim()
        if (currentPassword.isNullOrEmpty()) {
            showMessage(getString(R.string.fill_in_current_password))
            binding.viewCurrentPassword.shake()
            return
        }

        val newPassword = binding.viewNewPassword.txtPassword.text?.trim()
        if (newPassword.isNullOrEmpty()) {
            showMessage(getString(R.string.fill_in_new_password))
            binding.viewNewPassword.shake()
            return
        } else if (newPassword.length < 6) {
            showMessage(getString(R.string.password_must_have_minimum_length))
            binding.viewNewPassword.shake()
            return
        }

        val confirmPassword = binding.viewConfirmPassword.txtPassword.text?.trim()
        if (confirmPassword.isNullOrEmpty()) {
            showMessage(getString(R.string.fill_in_confirm_password))
            binding.viewConfirmPassword.shake()
            return
        }

        // trim gives back a CharSequence, so both sides are turned into String to compare their
        // text. Identical current and new passwords are rejected before the confirmation is
        // checked.
        if (currentPassword.toString() == newPassword.toString()) {
            showMessage(getString(R.string.new_password_must_be_different_than_old_password))
            binding.viewNewPassword.shake()
            return
        }

        // A mismatch shakes both the new and the confirm fields, because either one may be the
        // mistyped entry.
        if (newPassword.toString() != confirmPassword.toString()) {
            showMessage(getString(R.string.passwords_must_match))
            binding.viewNewPassword.shake()
            binding.viewConfirmPassword.shake()
            return
        }

        // Only trimmed values are sent, and the confirmation goes along even though it already
        // equals the new password.
        performPasswordChange(currentPassword.toString(), newPassword.toString(), confirmPassword.toString())
    }

    /**
     * The provider is scoped to this activity, so repeated calls reuse one view model. Each call
     * still adds a new observer to the result of a fresh changePassword call, with this screen as
     * the lifecycle owner.
     */
    private fun performPasswordChange(currentPassword: String, newPassword: String, confirmPassword: String) {
        val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[ChangePasswordActivityViewModel::class.java]

        viewModel.changePassword(currentPassword, newPassword, confirmPassword).observe(this) { resource ->
            when (resource.status) {
                Status.SUCCESS -> {
                    // Input is enabled again before the popup appears, undoing the lock set while
                    // LOADING.
                    setUserInteraction(true, true)

                    // Launched through the launcher registered in onCreate, whose callback ignores
                    // the result, so any way of closing the popup leads to logout.
                    CustomPopupActivity.showMessagePopup(
                        this,
                        getString(R.string.attention),
                        getString(R.string.reauthentication_required),
                        null,
                        null,
                        null,
                        logoutConfirmationResultLauncher
                    )
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // Shows the server message only when it is present and not empty. Error
                    // handling below still runs either way.
                    resource.message?.let { message ->
                        if (message.isNotEmpty()) {
                            showMessage(message)
                        }
                    }

                    // The retry lambda repeats the same request with the same three values, which
                    // adds another observer.
                    processAPIResponseError(
                        resource,
                        {
                            performPasswordChange(currentPassword, newPassword, confirmPassword)
                        }
                    )
                }
                // Input stays locked until a SUCCESS or ERROR resource arrives and unlocks it.
                Status.LOADING -> setUserInteraction(false, false)
                else -> {}
            }
        }
    }

    companion object {
        const val EXTRA_SUCCESS_MESSAGE = "successMessage"

        /**
         * Launches through the caller's launcher, so the caller receives this screen's result. The
         * new screen slides in from the right while the current one slides out to the left.
         */
        fun show(context: Context, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, ChangePasswordActivity::class.java)

            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )

            resultLauncher.launch(intent, options)
        }
    }
}
