/*
 * A modal form for editing a full name, email and phone number, prefilled from intent extras and
 * returned to the caller as an activity result. Callers open it through the companion's show with
 * an ActivityResultLauncher. onCreate reads the extras, fills the three fields and sizes the
 * window to its content. The edit button checks the fields in a fixed order and, on success, sets
 * RESULT_OK with the trimmed values. Both that path and the close button then go through the back
 * dispatcher, so every exit finishes with the same fade-out.
 */
package ro.talnelor.evercloud.modules.order_details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import kotlin.math.min
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.isFullName
import ro.talnelor.evercloud.custom_toolbox.isNumber
import ro.talnelor.evercloud.custom_toolbox.isPhoneNumber
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.shake
import ro.talnelor.evercloud.databinding.ActivityEditPersonalDataBinding
import ro.talnelor.evercloud.logic.base_elements.KeyboardAwareBaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener

class EditPersonalDataActivity : KeyboardAwareBaseActivity(), ModalActivityListener {

    companion object {
        const val FULL_NAME = "full_name"
        const val EMAIL = "email"
        const val PHONE_NUMBER = "phone"

        /**
         * Stores the three values under the same keys that onCreate reads and the result uses.
         * Null arguments become missing extras, which later show as empty fields. The screen fades
         * in while the caller stays still.
         */
        fun show(
            context: Context,
            fullName: String?,
            email: String?,
            phoneNumber: String?,
            resultLauncher: ActivityResultLauncher<Intent>
        ) {
            val intent = Intent(context, EditPersonalDataActivity::class.java).apply {
                putExtra(FULL_NAME, fullName)
                putExtra(EMAIL, email)
                putExtra(PHONE_NUMBER, phoneNumber)
            }

            resultLauncher.launch(
                intent,
                ActivityOptionsCompat.makeCustomAnimation(
                    context,
                    ro.talnelor.evercloud.R.anim.fade_in,
                    ro.talnelor.evercloud.R.anim.none
                )
            )
        }
    }

    private lateinit var binding: ActivityEditPersonalDataBinding

    private var fullName: String? = null
    private var email: String? = null
    private var phoneNumber: String? = null

    /**
     * Enabled from the start, so back presses, the close button and a successful edit all end
     * here. Calling setTransitionAnimation after finish makes the modal fade out.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Binding, content view, main view and field list are all set before super.onCreate, so
        // the base class has them when its own onCreate runs. setupViews and setupListeners read
        // binding, and reading a lateinit property before it is assigned throws.
        setAsModal()

        binding = ActivityEditPersonalDataBinding.inflate(layoutInflater)

        setContentView(binding.root)
        setViewMain(binding.viewMain)

        listTextFields.add(binding.txtFullName)
        listTextFields.add(binding.txtEmail)
        listTextFields.add(binding.txtPhone)

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        val className = javaClass.simpleName
        val activityName = javaClass.simpleName
        // Both names hold the class's simple name, so the screen is logged with the same value
        // twice under the "order_details" section.
        logAnalyticsScreenView(
            className,
            activityName,
            "order_details"
        )

        // These literals equal FULL_NAME, EMAIL and PHONE_NUMBER. A missing extra yields null.
        fullName = intent.getStringExtra("full_name")
        email = intent.getStringExtra("email")
        phoneNumber = intent.getStringExtra("phone")

        setUserData()

        binding.txtFullName.requestFocus()
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(ro.talnelor.evercloud.R.color.light_grey))
        // INVISIBLE hides the back button but keeps its space in the bar; the action button takes
        // its place as a close icon.
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE

        binding.viewTopBar.btnAction.visibility = View.VISIBLE

        binding.viewTopBar.lblTitle.text = getString(R.string.edit_personal_data)

        binding.viewTopBar.btnAction.setImageDrawable(getThemeDrawable(ro.talnelor.evercloud.R.drawable.icon_close_blue))

        binding.txtFullName.setupStandardFormTextField()
        binding.txtFullName.setPlaceholder(getString(R.string.name), true)

        binding.txtEmail.setupStandardFormTextField()
        binding.txtEmail.setPlaceholder(getString(R.string.email), true)

        binding.txtPhone.setupStandardFormTextField()
        binding.txtPhone.setPlaceholder(getString(R.string.phone), true)

        binding.btnEdit.setupRoundedRectangleUI(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.MediumBig,
            ro.talnelor.evercloud.R.color.white,
            ro.talnelor.evercloud.R.color.white,
            ro.talnelor.evercloud.R.color.blue,
            ro.talnelor.evercloud.R.color.dark_blue,
        )
    }

    override fun setupListeners() {
        super.setupListeners()

        // Goes through the dispatcher, not finish, so the callback's fade-out also applies here.
        // No result is set on this path.
        binding.viewTopBar.btnAction.setOnSafeClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnEdit.setOnSafeClickListener {
            tapEditUserData()
        }

        // All three fields share one focus handler.
        binding.txtPhone.setOnFocusChangeListener { v, hasFocus ->
            handleFocusChanged(v, hasFocus)
        }

        binding.txtEmail.setOnFocusChangeListener { v, hasFocus ->
            handleFocusChanged(v, hasFocus)
        }

        binding.txtFullName.setOnFocusChangeListener { v, hasFocus ->
            handleFocusChanged(v, hasFocus)
        }
    }

    /**
     * Pins the window 10dp below the top, makes it the screen width minus 20dp, and sets its
     * height to top bar plus content, capped at screen height minus 80dp. Example: if pxFromDp(20)
     * is 60 and pxFromDp(80) is 240 on a 1080x2340 screen, the width is 1020 and the cap is 2100.
     * A 168px bar plus 900px of content gives a height of 1068.
     */
    override fun setModalHeight() {
        // Put at TOP
        window.attributes = window.attributes.apply {
            gravity = Gravity.TOP
            y = pxFromDp(10, this@EditPersonalDataActivity)
        }

        val availableWidth =
            resources.displayMetrics.widthPixels - pxFromDp(20, this)

        val maxHeight =
            resources.displayMetrics.heightPixels - pxFromDp(80, this)

        // Sets the width, with height 0, only when it differs from the current width.
        if (window.attributes.width != availableWidth) {
            window.setLayout(availableWidth, 0)
        }

        val view = binding.viewMain

        // The heights can be read only after a finished layout. Otherwise the measurement waits
        // for the next layout pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            val height =
                binding.viewTopBar.viewTopBar.height +
                        binding.viewContent.height

            window.setLayout(
                availableWidth,
                min(maxHeight, height)
            )
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the listener runs once; the setLayout below can trigger
                    // another layout pass.
                    v.removeOnLayoutChangeListener(this)

                    val height =
                        binding.viewTopBar.viewTopBar.height +
                                binding.viewContent.height

                    window.setLayout(
                        availableWidth,
                        min(maxHeight, height)
                    )
                }
            })
        }
    }

    private fun setUserData() {
        // Null values become empty text.
        binding.txtFullName.setText(fullName ?: "")
        binding.txtEmail.setText(email ?: "")
        binding.txtPhone.setText(phoneNumber ?: "")

        // Called after the text is set, so sizing sees the filled fields.
        setModalHeight()
    }

    /**
     * Checks name, then email, then phone. The first failure shakes that field, shows one message
     * and returns without setting a result. Values are trimmed, so " Ana Pop " is checked and
     * returned as "Ana Pop".
     */
    private fun tapEditUserData() {
        binding.btnEdit.animateTap()

        val newName  = binding.txtFullName.text.toString().trim()
        val newEmail = binding.txtEmail.text.toString().trim()
        val newPhone = binding.txtPhone.text.toString().trim()

        // ─── Validate name ───
        if (newName.isBlank()) {
            binding.txtFullName.shake()
            showMessage(getString(R.string.must_fill_in_full_name))
            return
        }
        if (!newName.isFullName()) {
            binding.txtFullName.shake()
            showMessage(getString(R.string.name_should_contain_only_letters_no_diacritics))
            return
        }

        // ─── Validate email ───
        if (newEmail.isBlank()) {
            binding.txtEmail.shake()
            showMessage(getString(R.string.must_fill_in_email))
            return
        }
        if (!newEmail.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            binding.txtEmail.shake()
            showMessage(getString(R.string.invalid_email))
            return
        }

        // ─── Validate phone ───
        if (newPhone.isBlank()) {
            binding.txtPhone.shake()
            showMessage(getString(R.string.must_fill_in_phone_number))
            return
        }

        // The length check comes before the digit check, so "12345" reports a length error.
        // "07123abcde" has 10 characters and then fails isNumber.
        if (newPhone.length != 10) {
            binding.txtPhone.shake()
            showMessage(getString(R.string.invalid_phone_number_length))
            return
        }

        if (!newPhone.isNumber()) {
            binding.txtPhone.shake()
            showMessage(getString(R.string.phone_number_must_contain_only_digits))
            return
        }

        if (!newPhone.isPhoneNumber()) {
            binding.txtPhone.shake()
            showMessage(getString(R.string.invalid_phone_number))
            return
        }

        // ─── Apply data ───
        val data = Intent().apply {
            putExtra("full_name", newName)
            putExtra("email",     newEmail)
            putExtra("phone",     newPhone)
        }

        // Must come before the back press: the result is delivered when the callback calls finish,
        // and one set afterwards would not reach the caller.
        setResult(RESULT_OK, data)

        onBackPressedDispatcher.onBackPressed()
    }
}
