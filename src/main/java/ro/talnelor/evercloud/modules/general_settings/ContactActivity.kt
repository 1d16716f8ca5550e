/*
 * Shows one form that serves two purposes, a general contact message or a request for a new
 * product, chosen by the string extra that show() puts on the intent. onCreate stores windowType
 * before calling super.onCreate, so it is already set for setupViews, setupListeners and tapSend
 * to branch on. Tapping send trims and checks the fields, builds a map and hands it to
 * ContactViewModel, whose LiveData reports loading, success or error. On success the message is
 * returned to the caller's launcher with RESULT_OK, and the screen closes through the same
 * back-press path a user would take.
 */
package ro.talnelor.evercloud.modules.general_settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.ActivityContactBinding
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.view_models.ContactViewModel

class ContactActivity : KeyboardAwareBaseActivity() {
    companion object {
        const val EXTRA_WINDOW_TYPE = "windowType"

        /**
         * Starts this screen for a result so the caller's resultLauncher receives
         * EXTRA_RESULT_MESSAGE after a successful send; the new screen slides in from the right
         * while the caller slides out to the left.
         */
        fun show(
            context: Context,
            windowType: String,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, ContactActivity::class.java)
            intent.putExtra(EXTRA_WINDOW_TYPE, windowType)

            val animOptions = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
            resultLauncher.launch(intent, animOptions)
        }

        /**
         * Key of the text returned on success, which is either the server's message or a local
         * fallback string.
         */
        const val EXTRA_RESULT_MESSAGE = "resultMessage"
    }

    //region ######################################## Properties ###########################################
    private lateinit var binding: ActivityContactBinding
    /**
     * Only "Contact" and "AskForNewProduct" are given their own title; if the extra is absent,
     * this stays null, no title branch runs, and tapSend treats the form like a product request.
     */
    private var windowType: String? = null
    //endregion

    //region ########################################## Lifecycle Methods ################################################
    override fun onCreate(savedInstanceState: Bundle?) {
        // The binding must exist before super.onCreate, since setViewMain and the later setup
        // methods all reach views through it.
        binding = ActivityContactBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        if (baseController != null) {
            baseController?.isLogoutSensitive = false
        }

        windowType = intent.getStringExtra(EXTRA_WINDOW_TYPE)

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        // Any value other than "Contact", including null, is logged as the product request form.
        logAnalyticsScreenView(
            if (windowType == "Contact") "ContactForm" else "RequestProductsForm",
            javaClass.simpleName,
            "general_settings"
        )
    }

    /**
     * This property initializer runs when the activity is constructed, so the callback already
     * exists when onCreate registers it, even though it is declared below.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            // Called after finish so this screen slides out to the right, which reverses the
            // slide-in used by show().
            setTransitionAnimation(
                R.anim.none,
                R.anim.slide_out_to_right
            )
        }
    }
    //endregion

    //region ############################################# Views Setup ###################################################
    override fun setupViews() {
        super.setupViews()
        binding.lblMessage.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        binding.txtName.setupStandardFormTextField()
        binding.txtEmail.setupStandardFormTextField()

        binding.txtSubject.setupStandardFormTextField()

        binding.txtMessage.setupStandardFormTextField()
        // Applied after the standard field setup, so these paddings are the ones the message field
        // keeps.
        binding.txtMessage.setPadding(
            pxFromDp(20, this),
            pxFromDp(15, this),
            pxFromDp(20, this),
            pxFromDp(15, this)
        )

        binding.txtName.setPlaceholder(
            getString(R.string.name),
            true
        )
        binding.txtEmail.setPlaceholder(
            getString(R.string.email),
            true
        )
        binding.txtSubject.setPlaceholder(
            getString(R.string.subject),
            true
        )
        binding.txtMessage.setPlaceholder(
            getString(R.string.message),
            true
        )

        // The subject field is hidden for product requests because tapSend neither requires nor
        // sends it in that case.
        if (windowType == "Contact") {
            binding.viewTopBar.lblTitle.text =
                getString(R.string.contact)
            binding.lblMessage.text = getString(R.string.contact_form_message)
        } else if (windowType == "AskForNewProduct") {
            binding.viewTopBar.lblTitle.text =
                getString(R.string.ask_for_product)
            binding.lblMessage.text =
                getString(R.string.ask_for_product_message)

            binding.txtSubject.visibility = View.GONE
        }


        val preferencesDataAccess = PreferencesDataAccess(this)

        // Registered users get their name and email filled in; a null email becomes an empty
        // string, so tapSend still rejects it until the user types one.
        if (preferencesDataAccess.isUserRegistered()) {
            preferencesDataAccess.user?.let { user ->
                //region ############################### Users with Account ###################################
                binding.txtName.setText(user.userFullName)
                binding.txtEmail.setText(user.email ?: "")
                // endregion
            }
        }

        binding.btnSend.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    //endregion

    //region ############################################## Listeners #####################################################
    override fun setupListeners() {
        super.setupListeners()
        binding.btnSend.setOnSafeClickListener {
            tapSend()
        }

        binding.txtMessage.setOnFocusChangeListener { _, hasFocus ->
            txtMessageFocusChanged(hasFocus)
        }
    }

    /**
     * Trimming when the field loses focus shows the user the text as it will be sent; tapSend
     * trims again in case the field still has focus.
     */
    private fun txtMessageFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) {
            binding.txtMessage.setText(
                binding.txtMessage.text.trim().toString()
            )
        }
    }
//endregion

    //region ############################################## Actions #######################################################
    private fun tapSend() {
        // Fields are checked in order: name, then email, then subject (only for "Contact"), then
        // message. The first empty one shakes, shows its prompt and stops the send. Example: a
        // name of three spaces trims to "", so only the name field shakes.
        binding.btnSend.animateTap()
        val name: String = binding.txtName.text.trim().toString()
        val email: String = binding.txtEmail.text.trim().toString()
        val subject: String = binding.txtSubject.text.trim().toString()
        val message: String = binding.txtMessage.text.trim().toString()

        if (name.isEmpty()) {
            binding.txtName.shake()
            showMessage(getString(R.string.must_fill_in_full_name))
            return
        }

        if (email.isEmpty()) {
            binding.txtEmail.shake()
            showMessage(getString(R.string.must_fill_in_email))
            return
        }

        if (windowType == "Contact" && subject.isEmpty()) {
            binding.txtSubject.shake()
            showMessage(getString(R.string.must_fill_in_subject))
            return
        }

        if (message.isEmpty()) {
            binding.txtMessage.shake()
            showMessage(getString(R.string.must_fill_in_message))
            return
        }

        // The server receives the keys name, email and message, and also subject only for the
        // contact form.
        val formData = HashMap<String, String>()
        formData["name"] = name
        formData["email"] = email
        formData["message"] = message

        if (windowType == "Contact") {
            formData["subject"] = subject

            sendContactFormMessage(formData)
        } else {
            sendAskForNewProductMessage(formData)
        }
    }
    //endregion

    //region ############################################## Server Request #######################################################
    private fun sendContactFormMessage(formData: HashMap<String, String>) {
        // ViewModelProvider gives back the same ContactViewModel for this activity on every call,
        // including retries; each call observes the LiveData returned for its own request.
        val viewModel: ContactViewModel =
            ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ContactViewModel::class.java)

        viewModel.sendContactForm(formData).observe(this) { resource ->
            when (resource.status) {
                // Interaction stays off with setUserInteraction(false, false) until an outcome
                // arrives, which keeps the user from changing the form while the request is
                // pending.
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                Status.SUCCESS -> {
                    val intent = Intent()
                    intent.putExtra(
                        EXTRA_RESULT_MESSAGE,
                        resource.message ?: getString(R.string.message_successfully_sent)
                    )

                    // The result is set before the back press, because the callback calls finish
                    // and a result has to be in place by then to reach the caller.
                    setResult(RESULT_OK, intent)

                    setUserInteraction(true, true)
                    onBackPressedDispatcher.onBackPressed()
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)

                    // The retry lambda resends the same formData, so a retry sends what the user
                    // had entered, not the current field contents.
                    processAPIResponseError(
                        resource,
                        {
                            sendContactFormMessage(formData)
                        }
                    )
                }
            }
        }
    }

    /**
     * Follows the same states as sendContactFormMessage but calls sendRequestProductForm, and the
     * map it gets has no subject.
     */
    private fun sendAskForNewProductMessage(formData: HashMap<String, String>) {
        val viewModel: ContactViewModel =
            ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ContactViewModel::class.java)

        viewModel.sendRequestProductForm(formData).observe(this) { resource ->
            when (resource.status) {
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }

                Status.SUCCESS -> {
                    val intent = Intent()
                    intent.putExtra(
                        EXTRA_RESULT_MESSAGE,
                        resource.message ?: getString(R.string.message_successfully_sent)
                    )

                    setResult(RESULT_OK, intent)

                    setUserInteraction(true, true)
                    // Goes through the registered callback, so success closes the screen with the
                    // same slide-out animation as a manual back press.
                    onBackPressedDispatcher.onBackPressed()
                }

                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // Interaction is turned back on before the error is handled, so the form can
                    // be edited or the retry started again.
                    processAPIResponseError(
                        resource,
                        {
                            sendAskForNewProductMessage(formData)
                        }
                    )
                }
            }
        }
    }
    //endregion
}
