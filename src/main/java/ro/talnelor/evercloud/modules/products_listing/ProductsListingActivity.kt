/*
 * Shows a products listing for a banner and category handed over in intent extras, and keeps it in
 * step with shopping cart and campaign broadcasts. The companion's show packs the extras and
 * starts the activity. onCreate registers the broadcast receiver, reads the extras, calls
 * super.onCreate, then builds a ProductsListingFragment only when both banner and category are
 * present. The receiver passes each notification to that fragment and to any
 * ProductDetailsFragment in the fragment manager. The setStatusBar overrides colour the status bar
 * from the stored campaign, using the shouldUpdateDesign field that onCreate and
 * setStatusBar(Boolean) set.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getIntExtra
import ro.talnelor.evercloud.custom_toolbox.getLuminance
import ro.talnelor.evercloud.databinding.ActivityProductsListingBinding
import ro.talnelor.evercloud.logic.Constants.Notification.ShoppingCartDataUpdated
import ro.talnelor.evercloud.logic.Constants.Notification.UpdateCampaignProductDetailsViews
import ro.talnelor.evercloud.logic.Constants.Notification.UpdateCampaignProductsListingViews
import ro.talnelor.evercloud.logic.Constants.Notification.UpdateDataForCampaignUpdates
import ro.talnelor.evercloud.logic.Constants.PresentationContent
import ro.talnelor.evercloud.logic.Constants.PresentationSource
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity

class ProductsListingActivity : BaseActivity() {
    companion object {
        const val PRODUCT_CATEGORY = "product_category"
        const val BANNER = "banner"
        const val SHOULD_UPDATE_DESIGN = "should_update_design"
        const val SHOULD_GET_CAMPAIGN_DATA = "should_get_campaign_data"

        /**
         * Uses DashboardActivity.instance as the intent's context when it exists, otherwise
         * appContext; startActivity is called on appContext, so a null appContext starts nothing.
         * With FLAG_ACTIVITY_REORDER_TO_FRONT an existing instance in the task is brought forward,
         * and onCreate, which reads these extras, does not run again for it.
         */
        fun show(
            appContext: Context?,
            banner: Banner,
            category: ProductCategory,
            shouldUpdateDesign: Boolean = false,
            shouldGetCampaignData: Boolean = false,
            presentationSource : PresentationSource,
            presentationContent : PresentationContent,
            notificationID : String? = null,
        ) {
            displayLogMessage("show ProductsListingActivity")
            val intent = Intent(DashboardActivity.instance ?: appContext, ProductsListingActivity::class.java)
            intent.putExtra(BANNER, banner)
            intent.putExtra(PRODUCT_CATEGORY, category)
            intent.putExtra(SHOULD_UPDATE_DESIGN, shouldUpdateDesign)
            intent.putExtra(SHOULD_GET_CAMPAIGN_DATA, shouldGetCampaignData)
            // These literal keys must match the ones onCreate checks with hasExtra and reads back.
            intent.putExtra("presentation_source", presentationSource)
            intent.putExtra("presentation_content", presentationContent)
            // When absent, onCreate's getStringExtra yields null, so the fragment receives a null
            // notificationID.
            if (notificationID != null) {
                intent.putExtra("notification_id", notificationID)
            }
            intent.flags =
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT or Intent.FLAG_ACTIVITY_NEW_TASK
            appContext?.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityProductsListingBinding

    /**
     * Stays null unless both extras deserialize; every safe call on it in the receiver then does
     * nothing.
     */
    private var productListingFragment: ProductsListingFragment? = null
    var presentationSource: PresentationSource? = null
    var presentationContent: PresentationContent? = null
    /**
     * Read by the setStatusBar override, so setting it first changes which branch that override
     * takes.
     */
    private var shouldUpdateDesign = false
    private var notificationID: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        displayLogMessage("onCreate")
        binding = ActivityProductsListingBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // The cart filter is always registered, but the three campaign filters only when a
        // DashboardActivity instance exists at creation time. All four use the same receiver
        // object, so the single unregister in onDestroy removes them all.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                notificationReceiver,
                IntentFilter(ShoppingCartDataUpdated.value)
            )
        if (DashboardActivity.instance != null){
            LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                    notificationReceiver,
                    IntentFilter(UpdateCampaignProductDetailsViews.value)
                )

            LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                    notificationReceiver,
                    IntentFilter(UpdateCampaignProductsListingViews.value)
                )

            LocalBroadcastManager.getInstance(this)
                .registerReceiver(
                    notificationReceiver,
                    IntentFilter(UpdateDataForCampaignUpdates.value)
                )

        }

        if (intent.hasExtra("presentation_source")) {
            // From Tiramisu on the typed getter is used; older releases cast with as?, so a value
            // of another type becomes null. A null result leaves the field unchanged.
            val presentationSource: PresentationSource? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("presentation_source", PresentationSource::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("presentation_source") as? PresentationSource
            }
            if (presentationSource != null) {
                this.presentationSource = presentationSource
            }
        }
        if (intent.hasExtra("presentation_content")) {
            val presentationContent: PresentationContent? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra("presentation_content", PresentationContent::class.java)
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra("presentation_content") as? PresentationContent
            }
            if (presentationContent != null) {
                this.presentationContent = presentationContent
            }
        }
        val productCategory: ProductCategory? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(PRODUCT_CATEGORY, ProductCategory::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(PRODUCT_CATEGORY) as? ProductCategory
        }

        val banner: Banner? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(BANNER, Banner::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(BANNER) as? Banner
        }
        this.notificationID = intent.getStringExtra("notification_id")

        shouldUpdateDesign = intent.getBooleanExtra(SHOULD_UPDATE_DESIGN, false)
        val shouldGetCampaignData = intent.getBooleanExtra(SHOULD_GET_CAMPAIGN_DATA, false)

        super.onCreate(savedInstanceState)
        // The callback is created enabled, so it intercepts every back press while this activity
        // is started.
        onBackPressedDispatcher.addCallback(this,onBackPressedCallback)

        logAnalyticsScreenView(this::class.java.simpleName, this::class.java.simpleName, "products_listing")

        // When campaign data is still to be fetched the status bar is left alone here; it is set
        // later when UpdateCampaignProductsListingViews arrives, which only happens if that filter
        // was registered.
        if (!shouldGetCampaignData) {
            setStatusBar(shouldUpdateDesign)
        }
        displayLogMessage("after super.onCreate")

        // Both banner and category must be non-null. presentationContent and presentationSource
        // here are the activity fields filled above, not the locals of the if blocks.
        banner?.let {
            if (productCategory != null) {
                displayLogMessage("banner and category not null")
                productListingFragment = ProductsListingFragment.newInstance(it, productCategory, shouldUpdateDesign, shouldGetCampaignData)
                productListingFragment?.presentationContent = presentationContent
                productListingFragment?.presentationSource = presentationSource
            }
        }
        // Set after creation; with no fragment the safe call skips it.
        this.productListingFragment?.notificationID = notificationID

        if (productListingFragment != null) {
            displayLogMessage("present products listing")
            // The fragment is added to android.R.id.content, on top of the inflated binding view. It
            // replaces the copy restored after recreation, which has no banner or category.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, productListingFragment!!).commit()
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver)
        super.onDestroy()
    }


    private val notificationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            displayLogMessage("received notification")
            val action = intent.action
            if (action == ShoppingCartDataUpdated.value){
                displayLogMessage("received ShoppingCartDataUpdated")
                // getMethodToPerformForNotification may return null, in which case nothing is
                // invoked. The same notification then reaches every ProductDetailsFragment
                // currently held by the fragment manager.
                productListingFragment?.getMethodToPerformForNotification(ShoppingCartDataUpdated)?.invoke()

                for (fragment in supportFragmentManager.fragments){
                    if (fragment is ProductDetailsFragment){
                        fragment.getMethodToPerformForNotification(ShoppingCartDataUpdated)?.invoke()
                    }
                }

            } else if (action == UpdateCampaignProductsListingViews.value){
                displayLogMessage( "received UpdateCampaignProductsListingViews")
                // Re-evaluates the status bar with the current shouldUpdateDesign before the
                // listing refreshes its own views.
                setStatusBar()
                productListingFragment?.getMethodToPerformForNotification(UpdateCampaignProductsListingViews)?.invoke()

            } else if (action == UpdateCampaignProductDetailsViews.value){
                // Only detail fragments react here; the listing fragment is not told about this
                // notification.
                for (fragment in supportFragmentManager.fragments){
                    if (fragment is ProductDetailsFragment){
                        fragment.handleCampaignViewsChanged()
                    }
                }
            } else if (action == UpdateDataForCampaignUpdates.value){
                // A key is added only when its extra exists and is non-null, so receivers must
                // handle a map missing either key. The same map instance is then handed to the
                // listing fragment and to every detail fragment before each one's
                // handleCampaignDataChanged.
                val dictCampaignUpdatesNotificationData: MutableMap<String, Any> = mutableMapOf()
                if (intent.hasExtra("previous_campaign_id")) {
                    // This getIntExtra is the custom_toolbox extension taking only a key and
                    // returning a nullable value.
                    val previousCampaignID = intent.getIntExtra("previous_campaign_id")
                    if(previousCampaignID != null) {
                        dictCampaignUpdatesNotificationData["previous_campaign_id"] = previousCampaignID
                    }
                }
                if (intent.hasExtra("previous_campaign_title")) {
                    val previousCampaignTitle = intent.getStringExtra("previous_campaign_title")
                    if(previousCampaignTitle != null) {
                        dictCampaignUpdatesNotificationData["previous_campaign_title"] = previousCampaignTitle
                    }
                }

                productListingFragment?.dictCampaignUpdatesNotificationData = dictCampaignUpdatesNotificationData
                productListingFragment?.handleCampaignDataChanged()

                for (fragment in supportFragmentManager.fragments){
                    if (fragment is ProductDetailsFragment){
                        fragment.dictCampaignUpdatesNotificationData = dictCampaignUpdatesNotificationData
                        fragment.handleCampaignDataChanged()
                    }
                }
            }
        }
    }
    /**
     * Storing the flag first means later no-argument setStatusBar calls, such as the one in the
     * receiver, keep using it.
     */
    fun setStatusBar(shouldUpdateDesign: Boolean) {
        displayLogMessage("set status bar")
        this.shouldUpdateDesign = shouldUpdateDesign
        setStatusBar()
    }
    override fun setStatusBar(@androidx.annotation.ColorRes colorID: Int?) {
        val currentCampaign = PreferencesDataAccess(this).getCampaign()
        displayLogMessage("currentCampaign $currentCampaign   -  shouldUpdateDesign: $shouldUpdateDesign    +    shouldUpdateDesignEverywhere: ${currentCampaign?.shouldUpdateViewsEverywhere}")
        // The campaign colour applies when this screen asked for the new design or the campaign
        // sets shouldUpdateViewsEverywhere to true; otherwise BaseActivity decides. If the
        // campaign has no productsListingBackgroundColor, neither branch changes the status bar.
        if (currentCampaign != null && (shouldUpdateDesign || currentCampaign.shouldUpdateViewsEverywhere == true)) {
            displayLogMessage("currentCampaign is not null and should update design")
            currentCampaign.productsListingBackgroundColor?.let {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                val productsListingBackgroundColor = Color.parseColor(it)
                val productsListingBackgroundLuminance = productsListingBackgroundColor.getLuminance()
                // A luminance under 140 counts as dark. For example, 100 marks the background
                // dark, so isAppearanceLightStatusBars becomes false and the status bar icons are
                // drawn light; 200 gives true and dark icons.
                val blnProductsListingBackgroundIsDark: Boolean = productsListingBackgroundLuminance < 140
                window.statusBarColor = productsListingBackgroundColor
                val decorView = window.decorView
                WindowInsetsControllerCompat(window, decorView).isAppearanceLightStatusBars = !blnProductsListingBackgroundIsDark
            }

        } else {
            super.setStatusBar(colorID)
        }
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // When this activity is the task's root and no dashboard exists, closing it alone
            // would leave the task empty, so the dashboard is started after finish.
            if (isTaskRoot && DashboardActivity.instance == null) {
                finish()
                DashboardActivity.show(this@ProductsListingActivity)
            } else {
                finish()

            }
            // Runs in both branches after finish, replacing the default exit animation with a fade
            // out.
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }
}
