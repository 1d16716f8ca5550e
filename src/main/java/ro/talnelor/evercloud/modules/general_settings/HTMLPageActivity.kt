/*
 * Shows a web page in a modal window that nearly fills the screen. The window type in the intent
 * picks the page's title, its analytics screen name and its auto-close rule. Callers start it
 * through show in the companion, which puts the window type, page address and back icon into
 * intent extras. onCreate reads the extras and setupViews fills the top bar and sizes the window,
 * then openPageDelayed sets up the WebView, adds any notification id to the address and loads it.
 * Its WebViewClient keeps navigation on the site from Constants.siteAddress, and the back button
 * and the delivery page's timed close both run the same back callback.
 */
package ro.talnelor.evercloud.modules.general_settings

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat

import java.net.URLEncoder
import java.util.Locale

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.databinding.ActivityHtmlpageBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity

class HTMLPageActivity : BaseActivity(), ModalActivityListener {

    private lateinit var binding: ActivityHtmlpageBinding
    /**
     * Only setupViews assigns this from the intent, so any read of it before setupViews has run
     * sees null.
     */
    private var windowType: String? = null
    private var filePath: String? = null
    /**
     * Read from the intent and set to null once it has been added to the page address, so it is
     * added at most once.
     */
    private var notificationID: String? = null
    private var pageTitle: String? = null

    //---- SCREEN FUNCTIONS  -------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()
        binding = ActivityHtmlpageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        baseController?.isLogoutSensitive = false
        notificationID = intent.getStringExtra("notification_id")
        pageTitle = intent.getStringExtra("pageTitle")
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        if (windowType == "DeliveryMethodPage") {
            logAnalyticsScreenView("DeliveryMethodHTMLPage", javaClass.simpleName, "general_settings")
        }

        // An unknown or null window type falls back to the class name, so a null type logs
        // "HTMLPageActivity".
        val screen_name = when (windowType) {
            "HTMLPaymentPage" -> "PaymentPage"
            "HTMLPageKey" -> "HTMLPage"
            "DeliveryMethodPage" -> "DeliveryMethodHTMLPage"
            else -> javaClass.simpleName
        }
        logAnalyticsScreenView(screen_name, javaClass.simpleName, "general_settings")


        // show never puts these two extras, so pages opened through it close with no enter
        // animation and a slide-out to the bottom.
        val closingEnterAnimation = intent.getIntExtra("closingEnterAnimation", R.anim.none)
        val closingExitAnimation = intent.getIntExtra("closingExitAnimation", R.anim.slide_out_to_bottom)
        filePath = intent.getStringExtra(FILE_PATH)

        setClosingAnimations(closingEnterAnimation, closingExitAnimation)

        // Does nothing when there is no filePath extra, which leaves the WebView empty.
        openPageDelayed()
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.btnAction.visibility = View.INVISIBLE

        windowType = intent.getStringExtra(EXTRA_WINDOW_TYPE)

        // For HTMLPageKey the title is the pageTitle extra read in onCreate, or empty if it is
        // missing. Unknown types also get an empty title.
        binding.viewTopBar.lblTitle.text = when (windowType) {
            "HTMLPageKey" -> pageTitle ?: ""
            "HTMLPaymentPage" -> getString(R.string.online_payment)
            "DeliveryMethodPage" -> getString(R.string.delivery_details)
            else -> ""
        }

        // Without this extra the back button keeps the icon set in the layout.
        if (intent.hasExtra(EXTRA_BTN_BACK_RESOURCE_ID)) {
            binding.viewTopBar.btnBack.setImageResource(intent.getIntExtra(EXTRA_BTN_BACK_RESOURCE_ID, R.drawable.icon_arrow_left_blue))
        }

        binding.webDescription.settings.loadWithOverviewMode = true
        binding.webDescription.settings.useWideViewPort = true

        setModalHeight()
    }

    override fun setModalHeight() {
        // Pins the window to the top of the screen and moves it down by pxFromDp(10).
        val wlp: WindowManager.LayoutParams = window.attributes
        wlp.gravity = Gravity.TOP
        wlp.y = pxFromDp(10, this)
        window.attributes = wlp

        val width = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        val height = resources.displayMetrics.heightPixels - pxFromDp(50, this)

        // When the width has changed, it is applied at once with zero height. The full height is
        // set below, after layout.
        if (window.attributes.width != width) {
            window.setLayout(width, 0)
        }

        // Apply the final height only once the main view has been laid out
        val view: View = binding.viewMain
        if (view.let { ViewCompat.isLaidOut(it) } && !view.isLayoutRequested) {
            window.setLayout(width, height)
        } else {
            // The listener removes itself, so the final size is set on the first layout change
            // only.
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    window.setLayout(width, height)
                }
            })
        }
    }

    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back does nothing while isCurrentControllerDisplayed returns false. The delayed
            // close in onPageFinished goes through this same check.
            if (!isCurrentControllerDisplayed()) {
                return
            }
            // If this page is the root of its task and no dashboard instance exists, the dashboard
            // is started after finishing. This way, closing the page does not leave an empty task.
            if (isTaskRoot && DashboardActivity.getInstance() == null) {
                finish()
                DashboardActivity.show(this@HTMLPageActivity)
            } else {
                finish()
            }
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    //---- ACTION FUNCTIONS  ---------------------------------------------------------------------------

    private fun openPageDelayed() {
        filePath?.let {
            val settings = binding.webDescription.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = true
            settings.displayZoomControls = false
            settings.setSupportZoom(true)
            settings.defaultTextEncodingName = "utf-8"
            // A secure page loaded here may not pull in content over plain http.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

            val buffer = StringBuffer(it)
            notificationID?.let { notificationID ->
                if (buffer.indexOf("?") > 0) {
                    buffer.append("&notification_id=" + URLEncoder.encode(notificationID, "utf-8"))
                } else {
                    buffer.append("?notification_id=" + URLEncoder.encode(notificationID, "utf-8"))
                }
                // This tag is added only together with a notification id and always after it, so a
                // leading & is always correct.
                buffer.append("&api_call_source=android_app")
                this.notificationID = null
            }

            binding.webDescription.loadUrl(buffer.toString())

            binding.webDescription.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view : WebView?, request : WebResourceRequest?) : Boolean {
                    displayLogMessage(this,"Loaded URL: ${request?.url.toString()}")
                    // Only addresses on the own site may be opened inside the page
                    val requestUrl = request?.url
                    // Returning true cancels the navigation. A request with a null URL falls
                    // through and loads.
                    if (requestUrl != null && !isOwnSiteUrl(requestUrl)) {
                        displayLogMessage(this,"Block URL")
                        return true
                    }
                    displayLogMessage(this,"Show URL")
                    return false
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView, url: String) {
                    // The address must equal filePath plus "&done=1" exactly; any added
                    // notification parameters make it differ. When it matches on the delivery
                    // page, the window closes after 3000 ms through the back callback.
                    if (isCurrentControllerDisplayed() && windowType == "DeliveryMethodPage" && url == filePath + "&done=1") {
                        Handler(Looper.getMainLooper()).postDelayed({
                            onBackPressedCallback.handleOnBackPressed()
                        }, 3000)
                    }
                    super.onPageFinished(view, url)
                }
            }
        }
    }

    private fun isOwnSiteUrl(url: Uri): Boolean {
        val site = Uri.parse(java.lang.String.format("%s%s", Constants.siteAddress("https://www.storefront.example"), ""))
        // Scheme and host are compared ignoring case, and ports must match exactly; an address
        // with no explicit port counts as -1. The path must start with the site's path, ignoring
        // case. If the site's path is empty, any path on the same host passes.
        return url.scheme.equals(site.scheme, ignoreCase = true) &&
            url.host.equals(site.host, ignoreCase = true) &&
            url.port == site.port &&
            (url.path ?: "").uppercase(Locale.ROOT).startsWith((site.path ?: "").uppercase(Locale.ROOT))
    }

    companion object {
        private const val EXTRA_WINDOW_TYPE = "windowType"
        private const val EXTRA_BTN_BACK_RESOURCE_ID = "btnBackResourceId"
        private const val FILE_PATH = "filePath"

        /**
         * btnBackResourceId and filePath are always put in the intent, even when they are null.
         * The page opens with a fade-in and no exit animation for the caller.
         */
        fun show(
            context: Context,
            windowType: String,
            filePath: String? = null,
            btnBackResourceId: Int? = null,
            resultLauncher: ActivityResultLauncher<Intent>? = null
        ) {
            val intent = Intent(context, HTMLPageActivity::class.java)
            intent.putExtra(EXTRA_WINDOW_TYPE, windowType)
            intent.putExtra(EXTRA_BTN_BACK_RESOURCE_ID, btnBackResourceId)
            intent.putExtra(FILE_PATH, filePath)

            val options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.none)
            // When a launcher is given the result comes back through it. Otherwise the activity is
            // started directly from the context with the same animation options.
            resultLauncher?.launch(intent, options) ?: context.startActivity(intent, options.toBundle())
        }
    }
}
