/*
 * Hosts a ProductDetailsFragment full-screen and passes app events on to it. The companion's show
 * methods build the launch intent either from a Product serialized to JSON with Moshi or from a
 * link string, plus presentation source and content. onCreate reads those extras back. It builds
 * the fragment from the link when one is present and from the decoded product otherwise, copies
 * source, content, notification id and back icon into it, and places it in android.R.id.content.
 * The local broadcast receiver and the logout hook forward events to that fragment, and the back
 * callback returns quantity and list position as the result.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.squareup.moshi.Moshi
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getIntExtra
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity

/**
 * Purpose: To display the details of a product
 * */
class ProductDetailsActivity : BaseActivity() {

    /**
     * Intent keys and the two launch entry points; PRODUCT_QUANTITY carries the product JSON on
     * the way in and the bare quantity in the back result.
     */
    companion object {
        const val PRODUCT_QUANTITY = "product"
        const val PRODUCT_POSITION = "product_position"
        const val PRESENTATION_SOURCE = "presentation_source"
        const val PRESENTATION_CONTENT = "presentation_content"
        const val LINK = "link"
        const val BACK_IMAGE = ""

        /**
         * Launches for an in-memory product. When resultLauncher is given, the caller receives the
         * back result (quantity and position); otherwise the activity starts with no result path.
         */
        fun show(context: Context, product: Product, productPosition: Int? = null, presentationSource: Constants.PresentationSource, presentationContent: Constants.PresentationContent, resultLauncher: ActivityResultLauncher<Intent>?) {
            val newIntent = Intent(context, ProductDetailsActivity::class.java)

            val moshi = Moshi.Builder().build()
            val jsonAdapter = moshi.adapter(Product::class.java)
            var jsonProduct: String? = null
            // If Moshi fails to serialize, jsonProduct stays null and is stored as a null extra,
            // so onCreate builds the fragment with a null product.
            try {
                jsonProduct = jsonAdapter.toJson(product)

            } catch (e: Exception) {
                val reasonOfException = e.message ?: "Error message"
                displayLogMessage(
                    "Error get JSON string", reasonOfException
                )
            }
            newIntent.putExtra(PRODUCT_QUANTITY, jsonProduct)
            newIntent.putExtra(PRODUCT_POSITION, productPosition)

            // This down-arrow id overrides the grey remove icon that onCreate falls back to.
            newIntent.putExtra(BACK_IMAGE, R.drawable.icon_arrow_down_blue)

            newIntent.putExtra(PRESENTATION_SOURCE, presentationSource)
            newIntent.putExtra(PRESENTATION_CONTENT, presentationContent)

            // Slides the new screen in from the bottom while the calling screen gets no exit
            // animation.
            val options = ActivityOptionsCompat.makeCustomAnimation(
                context,
                R.anim.slide_in_from_bottom,
                R.anim.none
            )

            // launch returns Unit, so the run block executes only when resultLauncher itself is
            // null.
            resultLauncher?.launch(newIntent, options) ?: run {
                context.startActivity(newIntent, options.toBundle())
            }
        }

        /**
         * Launches from a link using only the application context; no product, position or back
         * icon is sent.
         */
        fun show(
            appContext: Context?,
            link: String,
            presentationSource: Constants.PresentationSource,
            presentationContent: Constants.PresentationContent,
            notificationID: String? = null
        ) {
            displayLogMessage(this, "Show Product Details Activity")
            displayLogMessage(this, link)
            appContext ?: return
            val newIntent =
                Intent(appContext, ProductDetailsActivity::class.java).apply {
                    // NEW_TASK is needed because the start goes through the application context
                    // rather than an activity; REORDER_TO_FRONT brings an existing instance
                    // forward instead of stacking another.
                    flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    putExtra(PRESENTATION_SOURCE, presentationSource)
                    putExtra(PRESENTATION_CONTENT, presentationContent)
                    putExtra(LINK, link)
                    notificationID?.let {
                        putExtra("notification_id", notificationID)
                    }
                }
            appContext?.applicationContext?.startActivity(newIntent)
        }
    }

    /**
     * Built in onCreate and used by the receiver, the logout hook and the back callback. It stays
     * null only when the link extra exists but holds no string, and then nothing is committed.
     */
    private var productDetailsFragment: ProductDetailsFragment? = null
    var presentationSource: Constants.PresentationSource? = null
    var presentationContent: Constants.PresentationContent? = null
    private var notificationID: String? = null

    /**
     * Set only on the product path; on the link path it stays null and is returned as null.
     */
    private var productPosition: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        displayLogMessage(this, "onCreate")

        // All three filters share one receiver, so the single unregister in onDestroy removes
        // every registration.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                notificationReceiver,
                IntentFilter(Constants.Notification.ShoppingCartDataUpdated.value)
            )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                notificationReceiver,
                IntentFilter(Constants.Notification.UpdateCampaignProductDetailsViews.value)
            )
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                notificationReceiver,
                IntentFilter(Constants.Notification.UpdateDataForCampaignUpdates.value)
            )

        super.onCreate(savedInstanceState)

        // An enabled callback, so every back press goes through the result-setting logic below
        // instead of the default finish.
        onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )

        logAnalyticsScreenView(
            this.javaClass.simpleName,
            this.javaClass.simpleName,
            "products_listing"
        )

        // API 33 and later use the typed lookup; older versions cast with as?, so a value of
        // another type leaves presentationSource null instead of throwing.
        if (intent.hasExtra(PRESENTATION_SOURCE)) {
            val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(PRESENTATION_SOURCE, Constants.PresentationSource::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(PRESENTATION_SOURCE) as? Constants.PresentationSource
            }
            source?.let {
                presentationSource = it
            }
        }

        if (intent.hasExtra(PRESENTATION_CONTENT)) {
            val content = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(PRESENTATION_CONTENT, Constants.PresentationContent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(PRESENTATION_CONTENT) as? Constants.PresentationContent
            }
            content?.let {
                presentationContent = it
            }
        }

        if (intent.hasExtra("notification_id")) {
            notificationID = intent.getStringExtra("notification_id")
        }

        // Example: a launch from the product show() carries icon_arrow_down_blue through to the
        // fragment; the link show() sends none, so the fragment gets icon_remove_grey below.
        val backButtonImageId: Int? =
            if (intent?.hasExtra(BACK_IMAGE) == true) intent.getIntExtra(BACK_IMAGE) else null

        // A link takes precedence: when present, any product JSON or position in the intent is
        // ignored.
        if (intent.hasExtra(LINK)) {
            intent.getStringExtra(LINK)?.let { link ->
                productDetailsFragment = ProductDetailsFragment.newInstance(link)
                productDetailsFragment?.presentationSource = presentationSource
                productDetailsFragment?.presentationContent = presentationContent
            }
        } else {
            var product: Product? = null
            intent.getStringExtra(PRODUCT_QUANTITY)?.let {
                // The string is parsed as a JSONObject and written back out before Moshi reads it;
                // only Moshi's exceptions are caught, and those leave product null.
                val jsonObject = JSONObject(it)
                val moshi = Moshi.Builder().build()
                val jsonAdapter =
                    moshi.adapter(Product::class.java)
                var newProductObject: Product? = null
                try {
                    newProductObject = jsonAdapter.fromJson(jsonObject.toString())
                } catch (_: Exception) {
                }

                newProductObject?.let {
                    product = it
                }
            }

            // The toolbox extension returns a nullable value; null leaves productPosition
            // unchanged.
            val position = intent.getIntExtra(PRODUCT_POSITION)
            position?.let {
                productPosition = position
            }

            // product is null here when the extra was missing or did not decode.
            productDetailsFragment = ProductDetailsFragment.newInstance(product)
            productDetailsFragment?.presentationSource = presentationSource
            productDetailsFragment?.presentationContent = presentationContent
        }

        // Applied on both paths once the fragment is chosen.
        productDetailsFragment?.notificationID = notificationID
        productDetailsFragment?.backImageId = backButtonImageId ?: R.drawable.icon_remove_grey

        // After recreation the fragment manager restores a copy without its product or path, so
        // the fragment built above replaces it.
        if (productDetailsFragment != null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, productDetailsFragment!!)
                .commit()
        }
    }

    override fun onDestroy() {
        displayLogMessage(this, "onDestroy")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
        super.onDestroy()
    }

    /**
     * Routes each broadcast by action to the fragment; a null action or any other action does
     * nothing.
     */
    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            displayLogMessage(this, "received notification")
            if (intent.action != null) {
                if (intent.action == Constants.Notification.ShoppingCartDataUpdated.value) {
                    displayLogMessage(this, "received ShoppingCartDataUpdated")
                    // The fragment supplies the handler; if it returns null, nothing runs.
                    productDetailsFragment?.getMethodToPerformForNotification(
                        Constants.Notification.ShoppingCartDataUpdated
                    )?.invoke()
                } else if (intent.action == Constants.Notification.UpdateCampaignProductDetailsViews.value) {
                    displayLogMessage(this, "received UpdateCampaignProductDetailsViews")
                    productDetailsFragment?.handleCampaignViewsChanged()
                } else if (intent.action == Constants.Notification.UpdateDataForCampaignUpdates.value) {
                    displayLogMessage(this, "received UpdateDataForCampaignUpdates")

                    // Only keys that are present with non-null values are copied, so the map may
                    // be empty. It is still assigned before handleCampaignDataChanged, so the
                    // fragment reads this broadcast's data.
                    val dictMap = mutableMapOf<String, Any>()

                    if (intent.hasExtra("previous_campaign_id")) {
                        val previousCampaignId =
                            intent.getIntExtra("previous_campaign_id")
                        if (previousCampaignId != null) {
                            dictMap["previous_campaign_id"] =
                                previousCampaignId
                        }
                    }

                    if (intent.hasExtra("previous_campaign_title")) {
                        val previousCampaignTitle =
                            intent.getStringExtra("previous_campaign_title")
                        if (previousCampaignTitle != null) {
                            dictMap["previous_campaign_title"] =
                                previousCampaignTitle
                        }
                    }

                    productDetailsFragment?.dictCampaignUpdatesNotificationData = dictMap
                    productDetailsFragment?.handleCampaignDataChanged()
                }
            }
        }
    }

    /**
     * Same handler lookup as the cart update, keyed by Logout.
     */
    override fun handleLogoutNotification() {
        displayLogMessage(this, "handleLogoutNotification")
        productDetailsFragment?.getMethodToPerformForNotification(
            Constants.Notification.Logout
        )?.invoke()
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val intent = Intent()

            // Quantity is added only when the fragment, its product and the quantity are all
            // non-null; position is always put, possibly as null.
            productDetailsFragment?.product?.quantity?.let { quantity ->
                intent.putExtra(PRODUCT_QUANTITY, quantity)
            }
            intent.putExtra(PRODUCT_POSITION, productPosition)
            setResult(RESULT_OK, intent)

            // With no live dashboard instance, the activity finishes and opens the dashboard, so
            // back lands there; otherwise finishing returns to the screen below.
            if (DashboardActivity.instance == null) {
                finish()
                DashboardActivity.show(this@ProductDetailsActivity)

            } else {
                finish()
            }

            // Applied after finish, closing with the none and fade_out animations.
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }
}
