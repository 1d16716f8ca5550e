/*
 * Shows the privacy policy in a modal window, lets the user accept or refuse it, and sends that
 * choice to the server. onCreate sets up the modal and its views, registers the back handler,
 * loads the latest policy through AcceptConfidentialityPolicyViewModel, and sizes the window. A
 * successful load renders the policy HTML in the WebView and stores the parsed page in policyData.
 * Agree and Disagree need both that page's id and the stored user id. A successful submit closes
 * the screen through the back dispatcher, which finishes with a fade-out.
 */
package ro.talnelor.evercloud.modules.signup

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivityAcceptConfidentialityPolicyBinding
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.StaticPage
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.signup.view_models.AcceptConfidentialityPolicyViewModel

/**
 * Implements setModalHeight from ModalActivityListener, which sizes and positions this screen as a
 * floating panel.
 */
class AcceptConfidentialityPolicyActivity : BaseActivity(), ModalActivityListener {

    private lateinit var binding: ActivityAcceptConfidentialityPolicyBinding
    /**
     * Stays null until a load succeeds and parses, and is reset to null when parsing fails; while
     * it is null, Agree and Disagree only show the incomplete-data message.
     */
    private var policyData: StaticPage? = null

    // region Overrides

    override fun onCreate(savedInstanceState: Bundle?) {

        setAsModal()

        binding = ActivityAcceptConfidentialityPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setViewMain(binding.viewMain)

        super.onCreate(savedInstanceState)

        // The callback is created enabled, so every back press, including the close button's, goes
        // through its finish-and-fade path.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "signup")

        getConfidentialityPolicyInfo()

        setModalHeight()
    }

    // endregion

    // region BaseActivity protocol

    override fun setupViews() {

        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(getColor(R.color.white))
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageResource(R.drawable.img_close_blue)
        binding.viewTopBar.lblTitle.text = getString(R.string.privacy_policy)

        binding.lblConfidentialityPolicyTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnAgree.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnDisagree.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // Together with useWideViewPort this lets the page's wide viewport scale down to the
        // WebView's width.
        binding.webView.settings.loadWithOverviewMode = true
        binding.webView.settings.useWideViewPort = true
    }

    override fun setupListeners() {

        super.setupListeners()

        binding.viewTopBar.btnAction.setOnSafeClickListener {

            // Routed through the dispatcher rather than calling finish directly, so closing uses
            // the same exit animation as the system back.
            onBackPressedDispatcher.onBackPressed()
        }

        binding.btnAgree.setOnSafeClickListener {

            this@AcceptConfidentialityPolicyActivity.tapAgree()
        }

        binding.btnDisagree.setOnSafeClickListener {

            this@AcceptConfidentialityPolicyActivity.tapDisagree()
        }
    }

    // endregion

    // region ModalActivityListener

    override fun setModalHeight() {
        // Show the dialog with 10 dp margins on top and sides, and the height reduced by 80 dp
        window.run {

            attributes = attributes.apply {

                // Position the window at the top of the screen
                gravity = Gravity.TOP
                // With gravity TOP, y is an offset from the top edge, giving the 10 dp top margin.
                y = 10.pxFromDp(this@AcceptConfidentialityPolicyActivity)
            }

            // Worked example: on a 1080×1920 px screen where 20 dp converts to 40 px and 80 dp to
            // 160 px, the window becomes 1040 px wide and 1760 px tall; a width reduced by 20 dp
            // in total leaves 10 dp on each side.
            val finalWidth = resources.displayMetrics.widthPixels -
                    20.pxFromDp(this@AcceptConfidentialityPolicyActivity)
            val finalHeight = resources.displayMetrics.heightPixels -
                    80.pxFromDp(this@AcceptConfidentialityPolicyActivity)

            // Applies the width at once when it differs, passing 0 for the height; the real height
            // is set only after the main view has been laid out.
            if (window.attributes.width != finalWidth) {
                window.setLayout(
                    finalWidth,
                    0
                )
            }

            // Apply the final size once the main view has been laid out
            val viewMain: View = binding.viewMain

            // If the view is already laid out with no pending layout, the final size is set now;
            // otherwise the size is deferred to the next layout pass.
            if (ViewCompat.isLaidOut(viewMain) && !viewMain.isLayoutRequested) {

                // Set window size
                window.setLayout(
                    finalWidth,
                    finalHeight
                )
            } else {

                viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {

                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {

                        // Removes itself first so the final size is applied only once, not on
                        // every later layout change.
                        view.removeOnLayoutChangeListener(this)

                        // Set window size
                        window.setLayout(
                            finalWidth,
                            finalHeight
                        )
                    }
                })
            }
        }
    }

    // endregion

    // region Helpers

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {

            finish()

            // Called after finish, so the closing transition fades this screen out while the
            // screen beneath it does not animate.
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    private fun tapAgree() {

        binding.btnAgree.animateTap()

        setConfidentialityPolicy(true)
    }

    private fun tapDisagree() {

        binding.btnDisagree.animateTap()

        setConfidentialityPolicy(false)
    }

    // endregion

    // region Data handling

    private fun getConfidentialityPolicyInfo() {

        // The provider returns the same view model for this activity, but each call, including
        // every retry, observes a new result and so adds another observer.
        ViewModelProvider(this, CustomViewModelProviderFactory(this.appDelegate))[AcceptConfidentialityPolicyViewModel::class.java]
            .getLatestTermsVersion()
            .observe(this) {

                // LOADING blocks user interaction, and SUCCESS and ERROR re-enable it; any other
                // status is ignored.
                when (it.status) {

                    Status.SUCCESS -> {

                        this.setUserInteraction(true, true)

                        it.data?.let {

                            // Only a "Page" entry that is a string-keyed map is used; if the entry
                            // is missing or has another type, nothing is rendered and policyData
                            // keeps its previous value.
                            if (it.containsKey("Page")) {

                                val pageData = it["Page"] as? MutableMap<String, Any>

                                (pageData)?.let {

                                    // The map is written out as JSON text and parsed by Moshi into
                                    // StaticPage; any parse error leaves policyData null, so the
                                    // WebView loads an empty page.
                                    val newJsonObject = JSONObject(pageData)

                                    val moshi = Moshi.Builder().build()
                                    val jsonAdapter: JsonAdapter<StaticPage> = moshi.adapter(
                                        StaticPage::class.java)

                                    policyData = try {

                                        jsonAdapter.fromJson(newJsonObject.toString())

                                    } catch (_: Exception) {

                                        null
                                    }

                                    binding.webView.loadDataWithBaseURL(
                                        null,
                                        policyData?.content ?: "",
                                        "text/html",
                                        "UTF-8",
                                        null)

                                    // The policy version fills the title string's placeholder;
                                    // when policyData is null, null is passed as the version.
                                    binding.lblConfidentialityPolicyTitle.text = getString(
                                        R.string.talnelor_confidentiality_policy,
                                        policyData?.version)
                                }
                            }
                        }
                    }

                    Status.ERROR -> {

                        this.setUserInteraction(true, true)

                        // The retry action passed to the error handler repeats the whole fetch.
                        this.processAPIResponseError(it) {

                            this.getConfidentialityPolicyInfo()
                        }
                    }

                    Status.LOADING -> {

                        this.setUserInteraction(false, false)
                    }

                    else -> {}
                }
            }
    }

    /**
     * The value is true from Agree and false from Disagree, and is sent with the user id and the
     * policy id.
     */
    private fun setConfidentialityPolicy(value: Boolean) {

        val id = PreferencesDataAccess(this).user?.id
        val termsAndConditionsId = this.policyData?.id

        // Returns before any request when either id is missing, so nothing is sent without a
        // loaded policy and a stored user.
        if (id == null || termsAndConditionsId == null) {

            this.showMessage(getString(R.string.incomplete_data))

            return
        }

        ViewModelProvider(this, CustomViewModelProviderFactory(this.appDelegate))[AcceptConfidentialityPolicyViewModel::class.java]
            .changeTermsAndConditionsStatus(value, id, termsAndConditionsId)
            .observe(this) {

                when (it.status) {

                    Status.SUCCESS -> {

                        this.setUserInteraction(true, true)

                        // On success the screen closes through the same back path, finishing with
                        // the fade-out.
                        this.onBackPressedDispatcher.onBackPressed()
                    }

                    Status.ERROR -> {

                        this.setUserInteraction(true, true)

                        this.processAPIResponseError(it) {

                            // A retry sends the same choice again.
                            this.setConfidentialityPolicy(value)
                        }
                    }

                    Status.LOADING -> {

                        this.setUserInteraction(false, false)
                    }

                    else -> {}
                }
            }
    }

    // endregion

    companion object {

        /**
         * Opens this screen from any context with a fade-in entry and fade-out exit; if the
         * context is null, no activity is started.
         */
        fun show(context: Context?) {

            val intent = Intent(context, AcceptConfidentialityPolicyActivity::class.java)

            val bundle = ActivityOptions.makeCustomAnimation(
                context,
                R.anim.fade_in,
                R.anim.fade_out).toBundle()

            context?.startActivity(intent, bundle)
        }
    }
}
