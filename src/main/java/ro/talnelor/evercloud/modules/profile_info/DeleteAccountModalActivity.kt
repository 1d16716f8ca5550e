/*
 * Shows a confirmation modal for deleting the account, which sends an optional typed message
 * through a view model and returns a success text to the caller. The caller opens it for a result
 * with fade animations, and the user confirms with the delete button. onCreate sets modal mode,
 * inflates the binding and registers the view and text field before the base onCreate runs, then
 * fills the labels and sizes the window from their rendered height. On success the result intent
 * carries EXTRA_SUCCESS_MESSAGE, and the activity closes through the same back-press callback a
 * user's back press uses.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.MarginLayoutParams

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider

import kotlin.math.min

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getTextHeight
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityDeleteAccountModalBinding
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.profile_info.view_models.DeleteAccountViewModel

class DeleteAccountModalActivity : KeyboardAwareBaseActivity(), ModalActivityListener {
    private lateinit var binding: ActivityDeleteAccountModalBinding
    /**
     * Enabled from construction, so every back press, including the one dispatched after a
     * successful request, finishes the activity with no enter animation and a fade-out.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    companion object {
        /**
         * Key under which the caller reads the success text from the RESULT_OK intent.
         */
        const val EXTRA_SUCCESS_MESSAGE = "success_message"

        /**
         * Launches through the caller's launcher so the result comes back to the caller's
         * callback, with fade-in and fade-out as the transition.
         */
        fun showDeleteAccount(
            context: Context,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, DeleteAccountModalActivity::class.java)

            intent.also {
                val options = ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                resultLauncher.launch(it, options)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Modal mode, the binding and the text field registration are all set before
        // super.onCreate, so any overridden hook that reads binding finds it initialized if the
        // base class calls it from there.
        setAsModal()

        binding = ActivityDeleteAccountModalBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        listTextFields.add(binding.txtMessage)

        super.onCreate(savedInstanceState)
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        logAnalyticsScreenView(
            this.javaClass.simpleName,
            this.javaClass.simpleName,
            "profile_info"
        )
        // setData must run before setModalHeight, because the height calculation measures the
        // label texts it sets.
        setData()
        setModalHeight()
    }

    override fun setupViews() {
        super.setupViews()
        binding.viewTopBar.lblTitle.text = getString(R.string.delete_account)
        binding.viewTopBar.btnBack.setImageResource(R.drawable.icon_close_blue)

    }

    override fun setupListeners() {
        super.setupListeners()
        binding.btnDeleteAccount.setOnSafeClickListener {
            tapDeleteAccount()
        }
    }

    fun setData() {
        binding.lblTitleMessage.setText(R.string.are_you_sure_you_want_to_delete_account)
        binding.lblMessage.setText(R.string.delete_account_presentation_message)
    }

    // Sizes the window to fit its content, capped at the available screen height
    override fun setModalHeight() {
        // Pins the window to the top of the screen, offset 10dp downward.
        val layoutParams = window.attributes.apply {
            gravity = Gravity.TOP
            y = 10.pxFromDp(this@DeleteAccountModalActivity)
        }
        window.attributes = layoutParams

        // Example: on a 1080px-wide screen at density 3, 20dp is 60px, giving a width of 1020px.
        val desiredWidth =
            resources.displayMetrics.widthPixels - 20.pxFromDp(this@DeleteAccountModalActivity)
        // Example: a 2340px-tall screen at density 3 loses 240px, capping the height at 2100px.
        val maxHeight =
            resources.displayMetrics.heightPixels - 80.pxFromDp(this@DeleteAccountModalActivity)
        val currentWidth = window.attributes.width

        // The width is applied only when it differs from the current one, and the height is passed
        // as 0 until the measured height is set below.
        if (currentWidth != desiredWidth) {
            window.setLayout(
                desiredWidth,
                0
            )
        }

        binding.viewMain.apply {
            // Child heights and measuredHeight are only reliable once the view has been laid out
            // with no pending layout; otherwise the same calculation waits for the next layout
            // pass.
            if (isLaidOut && !isLayoutRequested) {
                // Both labels are measured against this width, 60dp narrower than the screen.
                val availableMessageTextWidth =
                    resources.displayMetrics.widthPixels - 60.pxFromDp(this@DeleteAccountModalActivity)

                val text = binding.lblMessage.text
                // The text gets the same font and size as the label, so getTextHeight returns the
                // height it will actually take when wrapped.
                val spannable = SpannableString(text)
                spannable.setPersonalizedFont(
                    this@DeleteAccountModalActivity,
                    FontSize.MediumBig,
                    PersonalizedFont.PT_SANS_REGULAR
                )
                val availableMessageTextHeight =
                    spannable.getTextHeight(this@DeleteAccountModalActivity, availableMessageTextWidth)
                val titleText = binding.lblTitleMessage.text
                val spannableTitle = SpannableString(titleText)
                spannableTitle.setPersonalizedFont(
                    this@DeleteAccountModalActivity,
                    FontSize.MediumBig,
                    PersonalizedFont.PT_SANS_BOLD
                )
                val availableTitleTextHeight =
                    spannableTitle.getTextHeight(this@DeleteAccountModalActivity, availableMessageTextWidth)
                // Sums the top bar, each view's top margin, both text heights, the text field and
                // button heights, and 30dp of padding. Example: a sum of 1500px stays 1500px under
                // a 2100px cap, while 2500px is clipped to 2100px.
                val desiredHeight =
                    binding.viewTopBar.viewTopBar.height +
                            ((binding.lblTitleMessage.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                            availableTitleTextHeight +
                            ((binding.lblMessage.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                            availableMessageTextHeight +
                            ((binding.txtMessage.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                            binding.txtMessage.measuredHeight +
                            ((binding.btnDeleteAccount.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                            binding.btnDeleteAccount.measuredHeight +
                            30.pxFromDp(this@DeleteAccountModalActivity)
                window.setLayout(
                    desiredWidth,
                    min(desiredHeight, maxHeight)
                )
            } else {
                // The listener removes itself on its first call, so the window is resized once,
                // after the first layout that follows.
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        // Repeats the immediate-path calculation, now that measured sizes are
                        // available.
                        val availableMessageTextWidth =
                            resources.displayMetrics.widthPixels - 60.pxFromDp(this@DeleteAccountModalActivity)

                        val text = binding.lblMessage.text
                        val spannable = SpannableString(text)
                        spannable.setPersonalizedFont(
                            this@DeleteAccountModalActivity,
                            FontSize.MediumBig,
                            PersonalizedFont.PT_SANS_REGULAR
                        )
                        val availableMessageTextHeight =
                            spannable.getTextHeight(this@DeleteAccountModalActivity, availableMessageTextWidth)
                        val titleText = binding.lblTitleMessage.text
                        val spannableTitle = SpannableString(titleText)
                        spannableTitle.setPersonalizedFont(
                            this@DeleteAccountModalActivity,
                            FontSize.MediumBig,
                            PersonalizedFont.PT_SANS_BOLD
                        )
                        val availableTitleTextHeight =
                            spannableTitle.getTextHeight(this@DeleteAccountModalActivity, availableMessageTextWidth)
                        val desiredHeight =
                            binding.viewTopBar.viewTopBar.height +
                                    ((binding.lblTitleMessage.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                                    availableTitleTextHeight +
                                    ((binding.lblMessage.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                                    availableMessageTextHeight +
                                    ((binding.txtMessage.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                                    binding.txtMessage.measuredHeight +
                                    ((binding.btnDeleteAccount.layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                                    binding.btnDeleteAccount.measuredHeight +
                                    30.pxFromDp(this@DeleteAccountModalActivity)
                        window.setLayout(
                            desiredWidth,
                            min(desiredHeight, maxHeight)
                        )
                    }
                })
            }
        }
    }

    private fun tapDeleteAccount() {
        // Focus is cleared and the keyboard hidden before the request, so the window does not stay
        // resized for the keyboard while loading.
        binding.txtMessage.clearFocus()
        hideSoftKeyboard()
        binding.btnDeleteAccount.animateTap()
        // Surrounding whitespace is trimmed; an empty field sends an empty string, not null.
        val message = binding.txtMessage.text.trim().toString()
        deleteAccount(message)
    }

    private fun deleteAccount(message: String?) {
        // The provider returns the same activity-scoped view model on each call, so retries reuse
        // one instance.
        val deleteAccountViewModel =
            ViewModelProvider(
                this,
                CustomViewModelProviderFactory(appDelegate)
            )[DeleteAccountViewModel::class.java]

        // Each call observes a new LiveData tied to this activity's lifecycle; a retry through the
        // error path adds another observer.
        deleteAccountViewModel.deleteAccount(message).observe(this) { response ->
            when (response.status) {
                Status.LOADING -> {
                    // Blocks user interaction while the request is in flight.
                    setUserInteraction(false, false)
                }
                Status.SUCCESS -> {
                    // Uses the server's "message" field when present and readable as a string,
                    // otherwise the default text.
                    val successMessage = getString(R.string.account_deletion_request_sent)
                        .let { defaultMessage ->
                            response.data
                                ?.get("message")
                                ?.getStringValue()
                                ?: defaultMessage
                        }

                    setUserInteraction(true, true)

                    val resultIntent = Intent().apply {
                        putExtra(EXTRA_SUCCESS_MESSAGE, successMessage)
                    }
                    // The result is set before closing so the caller receives it; dispatching back
                    // runs the callback, which finishes with the fade-out.
                    setResult(RESULT_OK, resultIntent)
                    onBackPressedDispatcher.onBackPressed()
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // The error handler receives a retry action that resends the same trimmed
                    // message.
                    processAPIResponseError(
                        response,
                        { deleteAccount(message) }
                    )
                }
                else -> {}
            }
        }
    }
}
