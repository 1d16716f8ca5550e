/*
 * Shows an information page in a web view under a top bar with a back button. show() packs the
 * page key, title, file path, back icon and closing animations into the Intent. onCreate reads
 * them back, then either loads the file path as a URL or asks GeneralInfoViewModel for the page by
 * its key and renders the HTML content. The payment-page key and showHTMLPage open
 * HTMLPageActivity instead, using the same extra keys. While the request loads, user interaction
 * is switched off; an error goes to processAPIResponseError with a retry that repeats the request.
 */
package ro.talnelor.evercloud.modules.general_settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.databinding.ActivityGeneralInfoBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.view_models.GeneralInfoViewModel

class GeneralInfoActivity : BaseActivity() {

    private lateinit var binding: ActivityGeneralInfoBinding
    private var infoType: String? = null
    private var pageTitle: String? = null
    private var filePath: String? = null

    /**
     * The binding, content view and extras are set before super.onCreate, so any base-class code
     * run during onCreate can already use them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityGeneralInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        infoType = intent.getStringExtra(EXTRA_WINDOW_TYPE)
        pageTitle = intent.getStringExtra(EXTRA_PAGE_TITLE)
        filePath = intent.getStringExtra(FILE_PATH)
        super.onCreate(savedInstanceState)

        // The exit animations come from the extras and default to none and fade_out when the
        // caller gave none.
        setClosingAnimations(intent.getIntExtra("closingEnterAnimation", R.anim.none), intent.getIntExtra("closingExitAnimation", R.anim.fade_out))

        // A page with a URL (the product description) is loaded as is, the others by their key
        filePath?.let { binding.webDescription.loadUrl(it) } ?: getPageInfo()
    }

    /**
     * Hides the action button and uses the caller's back icon, or the blue left arrow if none was
     * given. It shows the passed title, or an empty label until the page supplies one.
     */
    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.btnAction.visibility = View.INVISIBLE
        binding.viewTopBar.btnBack.setImageResource(intent.getIntExtra(EXTRA_BTN_BACK_RESOURCE_ID, R.drawable.icon_arrow_left_blue))
        binding.viewTopBar.lblTitle.text = pageTitle ?: ""
    }

    /**
     * A missing infoType is sent as an empty key. The retry given to processAPIResponseError calls
     * this method again, so the page is requested anew.
     */
    private fun getPageInfo() {
        ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[GeneralInfoViewModel::class.java]
            .getPageInfo(infoType ?: "")
            .observe(this) {
                when (it.status) {
                    Status.SUCCESS -> {
                        // Interaction is restored on both success and error, undoing the lock set
                        // while loading.
                        setUserInteraction(true, true)
                        // The page sits under the Page key of the response map. If that key is
                        // missing or not a map, page is null, and the title and content fall back
                        // to empty strings.
                        val page = it.data?.get("Page") as? Map<*, *>
                        // A title passed by the caller wins over the page's own title.
                        if (pageTitle == null) {
                            binding.viewTopBar.lblTitle.text = page?.get("title") as? String ?: ""
                        }
                        // The HTML is loaded with no base URL and no history URL.
                        binding.webDescription.loadDataWithBaseURL(null, page?.get("content") as? String ?: "", "text/html", "UTF-8", null)
                    }
                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(it, { getPageInfo() })
                    }
                    Status.LOADING -> {
                        setUserInteraction(false, false)
                    }
                    else -> {}
                }
            }
    }

    companion object {
        private const val EXTRA_WINDOW_TYPE = "windowType"
        private const val EXTRA_PAGE_TITLE = "pageTitle"
        private const val EXTRA_BTN_BACK_RESOURCE_ID = "btnBackResourceId"
        private const val FILE_PATH = "filePath"

        /**
         * infoType is a page key (Constants.*_KEY). For HTMLPaymentPage, title is the payment URL,
         * which HTMLPageActivity shows.
         */
        fun show(
            context: Context,
            infoType: String,
            title: String?,
            closeImageResId: Int,
            openingAnimation: Int = R.anim.fade_in,
            openingTransitionAnimation: Int = R.anim.none,
            closingTransitionAnimation: Int = R.anim.none,
            closingAnimation: Int = R.anim.fade_out,
            resultLauncher: ActivityResultLauncher<Intent>? = null,
            filePath: String? = null
        ) {
            // For this key the filePath argument is ignored: the title goes into FILE_PATH and is
            // also kept as the page title.
            val isPaymentPage = infoType == Constants.HTML_PAYMENT_PAGE_KEY
            val intent = Intent(context, if (isPaymentPage) HTMLPageActivity::class.java else GeneralInfoActivity::class.java)
            intent.putExtra(EXTRA_WINDOW_TYPE, infoType)
            intent.putExtra(EXTRA_PAGE_TITLE, title)
            intent.putExtra(FILE_PATH, if (isPaymentPage) title else filePath)
            intent.putExtra(EXTRA_BTN_BACK_RESOURCE_ID, closeImageResId)
            intent.putExtra("closingEnterAnimation", closingTransitionAnimation)
            intent.putExtra("closingExitAnimation", closingAnimation)

            // The opening pair animates the new screen in and the current one out. When a launcher
            // is given it starts the screen so the result returns there; otherwise the context
            // starts it directly.
            val options = ActivityOptionsCompat.makeCustomAnimation(context, openingAnimation, openingTransitionAnimation)
            resultLauncher?.launch(intent, options) ?: context.startActivity(intent, options.toBundle())
        }

        /**
         * Shorthand with no title, launcher or file path, so the page is fetched by its key and
         * shows its own title.
         */
        fun show(
            context: Context,
            infoType: String,
            closeImageResId: Int,
            openingAnimation: Int,
            openingTransitionAnimation: Int,
            closingTransitionAnimation: Int,
            closingAnimation: Int
        ) {
            show(context, infoType, null, closeImageResId, openingAnimation, openingTransitionAnimation, closingTransitionAnimation, closingAnimation)
        }

        /**
         * The description URL goes in as filePath, so onCreate loads it straight into the web
         * view. If the URL is null, the page is fetched by the PRODUCT_DESCRIPTION key instead.
         */
        fun showProductDescription(context: Context, product: Product) {
            show(context, Constants.PRODUCT_DESCRIPTION, context.getString(R.string.description), R.drawable.img_down_blue_arrow,
                R.anim.slide_in_from_bottom, R.anim.none, R.anim.none, R.anim.slide_out_to_bottom, filePath = product.productDescriptionUrl)
        }

        fun showHTMLPage(context: Context, title: String, url: String) {
            showHTMLPage(context, null, title, url, null)
        }

        /**
         * Without a context (a notification tapped with no dashboard), the page opens from
         * appDelegate in a new task.
         */
        fun showHTMLPage(context: Context?, appDelegate: AppDelegate?, title: String, url: String, notificationID: String?) {
            // With neither a context nor a delegate, nothing is opened.
            val launchContext: Context = context ?: appDelegate ?: return
            val intent = Intent(launchContext, HTMLPageActivity::class.java)
            intent.putExtra(EXTRA_WINDOW_TYPE, Constants.HTML_PAGE_KEY)
            intent.putExtra(EXTRA_PAGE_TITLE, title)
            intent.putExtra(FILE_PATH, url)
            intent.putExtra("notification_id", notificationID)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            launchContext.startActivity(intent, ActivityOptionsCompat.makeCustomAnimation(launchContext, R.anim.fade_in, R.anim.none).toBundle())
        }
    }
}
