/*
 * Shows a menu of information and contact entries and opens a separate screen for each one. Each
 * button is wired to its own tap method. Two entries open ContactActivity through
 * contactFormResultLauncher, so their results come back to onFormSubmitted. The other ten open
 * GeneralInfoActivity with a string key and slide animations. Order matters in onCreate: binding
 * is set first, so the view setup that reads it finds it initialized, and the launcher is
 * registered during creation, before the activity starts.
 */
package ro.talnelor.evercloud.modules.general_settings

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityGeneralInfoMenuBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity

class GeneralInfoMenuActivity : BaseActivity() {



    /**
     * Inflated at the top of onCreate; setupViews and setupListeners read it, so they must not run
     * before that assignment.
     */
    private lateinit var binding: ActivityGeneralInfoMenuBinding

    /**
     * Shared by tapContact and tapProductRequest, so both contact forms report to the same
     * onFormSubmitted handler.
     */
    private lateinit var contactFormResultLauncher: ActivityResultLauncher<Intent>

    /**
     * Enabled from construction, so back always closes this screen, with a fade-out that matches
     * the fade-in used by show.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityGeneralInfoMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        baseController?.setLogoutSensitive(false)

        // Called after setContentView, so the layout is already attached when the base class runs
        // its own creation logic.
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(this::class.java.simpleName,  this::class.java.simpleName, "general_settings")

        // AndroidX requires registration before the activity reaches STARTED; doing it in onCreate
        // meets that rule.
        contactFormResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onFormSubmitted(result)
        }
    }

    /**
     * Only a RESULT_OK result that also carries a non-null "resultMessage" extra shows a message.
     * A cancelled form, a missing intent or a missing extra all end silently.
     */
    private fun onFormSubmitted(result: ActivityResult) {
        if (result.resultCode == RESULT_OK) {
            result.data?.getStringExtra("resultMessage")?.let { showMessage(it) }
        }
    }

    /**
     * Restyles the shared top bar with a close icon and title, draws the two section headers, and
     * applies bold fonts to the headers and regular fonts to every menu button.
     */
    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.btnBack.setImageResource(R.drawable.img_close_blue)
        binding.viewTopBar.lblTitle.text = getString(R.string.information_and_contact)

        val roundedTopShape = GradientDrawable()
        // The two header shapes differ only in the Position array. The contact header passes Top
        // and Bottom, and the info header passes only Bottom.
        var shape = roundedTopShape.createShape(this, 0, getThemeColor(this, R.color.white), 0f, 1,
            getThemeColor(this, R.color.accent_grey), arrayOf(Constants.Position.Top, Constants.Position.Bottom))
        // Each header gets its own GradientDrawable instance; the shape variable is reused only as
        // a holder for the returned drawable.
        binding.lblContactHeader.background = shape

        val roundedBottomShape = GradientDrawable()
        shape = roundedBottomShape.createShape(this, 0, getThemeColor(this, R.color.white), 0f, 1,
            getThemeColor(this, R.color.accent_grey), arrayOf(Constants.Position.Bottom))
        binding.lblInfoHeader.background = shape

        binding.lblContactHeader.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
        binding.lblInfoHeader.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)

        binding.btnContact.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnContactInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnTermsAndConditions.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnPrivacy.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnPurchaseGuide.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnPaymentGuide.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnReturns.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnWarranty.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnProductRequest.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnFAQ.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnCompanyPolicies.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnCareers.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    /**
     * Binds each menu button one-to-one to a tap method. A new button needs both a font line in
     * setupViews and a listener here.
     */
    override fun setupListeners() {
        super.setupListeners()

        binding.btnContact.setOnSafeClickListener { tapContact() }
        binding.btnContactInfo.setOnSafeClickListener { tapContactInfo() }
        binding.btnTermsAndConditions.setOnSafeClickListener { tapTermsAndConditions() }
        binding.btnPrivacy.setOnSafeClickListener { tapPrivacy() }
        binding.btnPurchaseGuide.setOnSafeClickListener { tapPurchaseGuide() }
        binding.btnPaymentGuide.setOnSafeClickListener { tapPaymentGuide() }
        binding.btnReturns.setOnSafeClickListener { tapReturns() }
        binding.btnWarranty.setOnSafeClickListener { tapWarranty() }
        binding.btnProductRequest.setOnSafeClickListener { tapProductRequest() }
        binding.btnFAQ.setOnSafeClickListener { tapFAQ() }
        binding.btnCompanyPolicies.setOnSafeClickListener { tapCompanyPolicies() }
        binding.btnCareers.setOnSafeClickListener { tapCareers() }
    }

    /**
     * Launches through the result launcher, so a successful submission surfaces as a message on
     * this screen.
     */
    private fun tapContact() {
        ContactActivity.show(this, "Contact",contactFormResultLauncher)
    }

    private fun tapContactInfo() {
        // The key string is the only argument that varies across the GeneralInfoActivity calls;
        // the icon and the four slide animations are identical in each.
        GeneralInfoActivity.show(this, "ContactInfo", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapTermsAndConditions() {
        GeneralInfoActivity.show(this, "TermsConditions", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapPrivacy() {
        GeneralInfoActivity.show(this, "ConfidentialityPolicy", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapPurchaseGuide() {
        GeneralInfoActivity.show(this, "HowToBuy", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapPaymentGuide() {
        GeneralInfoActivity.show(this, "HowToPay", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapReturns() {
        GeneralInfoActivity.show(this, "Returns", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapWarranty() {
        GeneralInfoActivity.show(this, "Warranty", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapProductRequest() {
        // Uses the same contact screen and launcher as tapContact, with a different key string.
        ContactActivity.show(this, "AskForNewProduct",contactFormResultLauncher)
    }

    private fun tapFAQ() {
        GeneralInfoActivity.show(this, "FrequentlyAskedQuestions", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapCompanyPolicies() {
        GeneralInfoActivity.show(this, "CompanyPolicy", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    private fun tapCareers() {
        GeneralInfoActivity.show(this, "Careers", R.drawable.icon_arrow_left_blue,
            R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }


    companion object {
        /**
         * Starts this screen from any BaseActivity with a fade-in for the new screen and no
         * animation for the parent.
         */
        fun show(parent: BaseActivity){
            val newScreen = Intent(parent, GeneralInfoMenuActivity::class.java)
            val animationOptions = ActivityOptions
                .makeCustomAnimation(parent, R.anim.fade_in, R.anim.none)
            parent.startActivity(newScreen, animationOptions.toBundle())
        }
    }
}
