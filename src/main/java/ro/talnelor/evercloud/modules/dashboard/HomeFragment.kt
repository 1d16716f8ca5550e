/*
 * Builds and refreshes the store's home screen: an auto-advancing banner pager, an optional
 * campaign image or button, device-model shortcuts and a vertical stack of product sliders created
 * at runtime from the groups in the home-info response. getHomeInfo fills listBanners, listGroups
 * and specialPromotion, and setupData turns them into views. Updates pushed from elsewhere go
 * through setUpdatedInfo into pending lists, which updateData copies over before setupData runs.
 * The device model comes from preferences, an activity-result picker or a brand and model lookup,
 * and setupProductsForDevice shows it on the buttons. Taps on banners, the campaign, the promotion
 * and the sliders push a ProductsListingFragment or a ProductDetailsFragment, or open an HTML
 * page.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import com.onesignal.OneSignal
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteCompoundDrawableWithIntrinsicBounds
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.custom_toolbox.setupDrawable
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSliderCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.databinding.FragmentHomeBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Banner
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.SearchResult
import ro.talnelor.evercloud.logic.models.SpecialPromotion
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.adapters.BannerPageAdapter
import ro.talnelor.evercloud.modules.dashboard.listeners.BannerListener
import ro.talnelor.evercloud.modules.dashboard.view_models.DashboardViewModel
import ro.talnelor.evercloud.modules.dashboard.view_models.HomeFragmentViewModel
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.products_listing.ProductDetailsFragment
import ro.talnelor.evercloud.modules.products_listing.ProductsListingFragment
import java.util.Locale

/**
 * Banner taps arrive through BannerListener in showBannerDetails, and product taps from the
 * sliders arrive through ProductSliderCellListener in showProductDetails. The rest of the screen
 * hooks into BaseFragment overrides such as setupViews, setupListeners, clearMemory and
 * redoApiCalls.
 */
class HomeFragment : BaseFragment(), BannerListener, ProductSliderCellListener {

    companion object {
        /**
         * Takes no arguments; all content is loaded after creation, either by getHomeInfo or
         * through setUpdatedInfo.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    // Main view elements
    private var _binding: FragmentHomeBinding? = null
    /**
     * Nullable binding, set in onCreateView and cleared in onDestroyView. Every view access goes
     * through safe calls, so it does nothing while no view exists, including from the banner
     * runnable or from late API callbacks.
     */
    internal val binding get() = _binding

    // Store info
    private var listGroups: List<ProductCategory>? = null
    /**
     * Current special promotion, used both when setupData draws promotion groups and when a tap
     * opens the promotion listing. getHomeInfo sets it only when the response has the key, and
     * setUpdatedInfo sets it directly, without the pending step the lists use.
     */
    private var specialPromotion: SpecialPromotion? = null

    // Banners
    var listBanners = ArrayList<Banner>()
    /**
     * Main-looper handler that drives the banner auto-scroll. setupBanner creates it and
     * clearMemory drops it.
     */
    var bannerHandler: Handler? = null
    /**
     * Moves the banner pager forward one page per run and wraps from the last page back to the
     * first. With 3 banners the pages go 0, 1, 2, 0. With a single banner the current page 0
     * already equals size - 1, so it stays at 0.
     */
    private val bannerRunnable = object : Runnable {
        override fun run() {
            // Go back to the first page after the last one
            val isLastPage: Boolean = (binding?.viewPagerBanners?.currentItem == (listBanners.size - 1))
            if (isLastPage) binding?.viewPagerBanners?.currentItem = 0
            else binding?.viewPagerBanners?.currentItem =
                (binding?.viewPagerBanners?.currentItem ?: 0) + 1
            // Re-posts itself every 5000 ms, so the loop runs until onDestroyView removes the
            // callbacks.
            bannerHandler?.postDelayed(this, 5000)
        }
    }

    // Device model
    private lateinit var selectDeviceResultLauncher: ActivityResultLauncher<Intent>

    // Updated data
    private var listUpdatedBanners: ArrayList<Banner>? = null
    /**
     * Pending banner and group lists delivered by setUpdatedInfo. They stay null until new data
     * arrives, and updateData consumes each one once.
     */
    private var listUpdatedGroups: ArrayList<ProductCategory>? = null

    // Keep track of scroll position
    var savedScrollY = 0

    /**
     * Moves any pending lists into the displayed state. Each pending field is reset to null after
     * use, so a later call without new data leaves the current content unchanged.
     */
    private fun updateData() {
        // Banners - Remove then add again from the updated list
        displayLogMessage("handleHomeInfoUpdatedNotification - update data")
        listUpdatedBanners?.let {
            // The existing listBanners object is refilled in place rather than replaced, so it
            // remains the same list that setupBanner passed to BannerPageAdapter.
            listBanners.clear()
            listBanners.addAll(it)
            listUpdatedBanners = null
        }

        // Groups with products - Set with the updated list
        listUpdatedGroups?.let {
            // Groups get a fresh copy, so the displayed list is not the same object as the pending
            // one.
            listGroups = ArrayList<ProductCategory>().apply {
                addAll(it)
            }
            listUpdatedGroups = null
        }
    }

    // ----------------------------------------------------------------------------------------
    // ---------------------------------- Clear memory ----------------------------------------
    // ----------------------------------------------------------------------------------------

    override fun clearMemory() {
        // Drops all cached home content and pending updates before the base class cleanup.
        // bannerHandler is only nulled here; its callbacks are removed in onDestroyView.
        listGroups = null

        specialPromotion = null

        listBanners.clear()
        bannerHandler = null

        listUpdatedBanners = null
        listUpdatedGroups = null

        super.clearMemory()
    }

    // ----------------------------------------------------------------------------------------
    // ----------------------------- Initialization methods -----------------------------------
    // ----------------------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding?.root ?: view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayLogMessage("onViewCreated")
        // viewMain is assigned before super.onViewCreated runs, so it is already set while the
        // base class's onViewCreated executes.
        viewMain = binding?.viewMain
        super.onViewCreated(view, savedInstanceState)

        // The banner pager and its timer are set up on every view creation, because onDestroyView
        // stops the timer and drops the binding.
        setupBanner()

        // Data update
        if (listGroups != null) {
            // When the fragment keeps its groups across a view recreation (listGroups not null),
            // pending updates are applied and the views are rebuilt from memory without waiting
            // for the network.
            updateData()
            setupData()
        }

        // Get data from the API
        if (isFirstTimeOpen() || listGroups.isNullOrEmpty()) {
            // Requests data on the first opening, or whenever no groups are held, so an empty or
            // failed earlier load is retried on the next view creation. The first-open flag is
            // cleared right away, so later view recreations reuse the cached data.
            getHomeInfo()
            setFirstTimeOpen(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Observers are registered before super.onCreate. Logout goes through
        // handleLogoutNotification, while login and a campaign update both reload home info
        // directly.
        addNotificationObserver(Constants.Notification.Logout) {
            this@HomeFragment.handleLogoutNotification()
        }
        addNotificationObserver(Constants.Notification.Login) {
            this@HomeFragment.getHomeInfo()
        }
        addNotificationObserver(Constants.Notification.UpdateCampaignHomeViews) {
            this@HomeFragment.getHomeInfo()
        }
        super.onCreate(savedInstanceState)

        // The picker launcher is registered here, during creation, because the Activity Result API
        // rejects registration once the fragment has started. tapChangeDeviceModel launches it and
        // onChangeDeviceModelResponse handles the result.
        selectDeviceResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                this@HomeFragment.onChangeDeviceModelResponse(result)
            }

        // Log screen
        logAnalyticsScreenView(this.javaClass.simpleName, this.javaClass.simpleName, "dashboard")
    }

    override fun onPause() {
        // Remembers the scroll offset so setupData can scroll back to it after rebuilding the
        // dynamic content.
        binding?.scrollMain?.let { savedScrollY = it.scrollY }
        super.onPause()
    }

    override fun setupViews() {
        super.setupViews()

        // The campaign image gets a shape drawable as its background and clips to that outline, so
        // the remote image is drawn inside the background shape.
        context?.let { context ->
            // Campaign image
            binding?.imgCampaign?.background = GradientDrawable().createShape(
                context,
                Color.TRANSPARENT,
                context.getThemeColor(R.color.transparent),
                5f
            )
        }
        binding?.imgCampaign?.outlineProvider = ViewOutlineProvider.BACKGROUND
        binding?.imgCampaign?.clipToOutline = true

        // Campaign button
        binding?.btnCampaign?.setupRoundedRectangleUI(
            font = PersonalizedFont.PT_SANS_REGULAR,
            fontSize = FontSize.MediumBig,
            textColorIdUnpressed = R.color.blue,
            textColorIdPressed = R.color.blue,
            backgroundColorIdUnpressed = R.color.white,
            backgroundColorIdPressed = R.color.white,
            borderWidth = 1,
            borderColorIdUnpressed = R.color.accent_grey,
            borderColorIdPressed = R.color.accent_grey
        )

        // Navigate by category
        binding?.btnNavigateByCategory?.setupRoundedRectangleUI(
            font = PersonalizedFont.PT_SANS_REGULAR,
            fontSize = FontSize.MediumBig,
            textColorIdUnpressed = R.color.blue,
            textColorIdPressed = R.color.blue,
            backgroundColorIdUnpressed = R.color.white,
            backgroundColorIdPressed = R.color.white,
            borderWidth = 1,
            borderColorIdUnpressed = R.color.accent_grey,
            borderColorIdPressed = R.color.accent_grey
        )

        // Search by phone model
        binding?.btnSearchByPhoneModel?.setupRoundedRectangleUI(
            font = PersonalizedFont.PT_SANS_REGULAR,
            fontSize = FontSize.MediumBig,
            textColorIdUnpressed = R.color.blue,
            textColorIdPressed = R.color.blue,
            backgroundColorIdUnpressed = R.color.white,
            backgroundColorIdPressed = R.color.white,
            borderWidth = 1,
            borderColorIdUnpressed = R.color.accent_grey,
            borderColorIdPressed = R.color.accent_grey
        )

        // Current device products
        binding?.btnSeeCurrentDeviceProducts?.setupRoundedRectangleUI(
            font = PersonalizedFont.PT_SANS_REGULAR,
            fontSize = FontSize.MediumBig,
            textColorIdUnpressed = R.color.blue,
            textColorIdPressed = R.color.blue,
            backgroundColorIdUnpressed = R.color.white,
            backgroundColorIdPressed = R.color.white,
            borderWidth = 1,
            borderColorIdUnpressed = R.color.accent_grey,
            borderColorIdPressed = R.color.accent_grey
        )
        binding?.btnChangeDeviceModel?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        // Passing true lets setupProductsForDevice start a device-name lookup when no name is
        // stored and the retry time has passed.
        setupProductsForDevice(calledFromSetupViews = true)

        // Top banner
        val bannerWidth = resources.displayMetrics.widthPixels
        // The top banner's height is 0.48 of the screen width. On a 1080 px wide screen that is
        // 518.4, which toInt truncates to 518 px.
        val bannerHeight = (bannerWidth * 0.48)
        binding?.viewTopBanner?.layoutParams?.height = bannerHeight.toInt()
    }

    /**
     * Updates the device-products button to match the stored device name. With a name, it tags the
     * OneSignal user with device_model, shows the see-products text with an arrow and reveals the
     * change-model button. Without one, it shows the choose-model text and icon and hides the
     * change button. Only the setupViews path may start getDeviceNameFromAPI. The API and picker
     * callbacks call this with the default false, so a failed lookup cannot trigger another lookup
     * in a loop.
     */
    internal fun setupProductsForDevice(calledFromSetupViews: Boolean = false) {
        val prefData = PreferencesDataAccess(context)
        val deviceName = prefData.deviceName
        if (deviceName != null) {
            // Set tag for segmentation
            OneSignal.User.addTag("device_model", deviceName)

            // Show products button with title
            binding?.btnSeeCurrentDeviceProducts?.text =
                getString(R.string.see_products_for_, deviceName)
            binding?.btnSeeCurrentDeviceProducts?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                context?.getThemeDrawable(R.drawable.icon_arrow_right_blue_thick),
                null
            )
            binding?.btnSeeCurrentDeviceProducts?.visibility = View.VISIBLE
            binding?.btnChangeDeviceModel?.visibility = View.VISIBLE
        } else {
            // Change model button
            binding?.btnSeeCurrentDeviceProducts?.text =
                getString(R.string.choose_phone_model)
            binding?.btnSeeCurrentDeviceProducts?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                context?.getThemeDrawable(R.drawable.icon_choose_device),
                null
            )
            binding?.btnSeeCurrentDeviceProducts?.visibility = View.VISIBLE
            binding?.btnChangeDeviceModel?.visibility = View.GONE

            if (calledFromSetupViews) {
                // If enough time has passed check for device name again (if not set)
                val nextRetrievalDate = prefData.getNextDeviceNameRetrievalDate()
                // The lookup runs only once System.currentTimeMillis has reached the stored
                // next-retrieval value.
                if (System.currentTimeMillis() >= nextRetrievalDate) {
                    getDeviceNameFromAPI()
                }
            }
        }
    }

    /**
     * The campaign image and the campaign button share one action. The device button opens the
     * device's products, or the picker when no name is stored (see
     * tapShowProductsForCurrentDevice).
     */
    override fun setupListeners() {
        super.setupListeners()

        binding?.imgCampaign?.setOnSafeClickListener {
            this@HomeFragment.tapShowCampaign()
        }
        binding?.btnCampaign?.setOnSafeClickListener {
            this@HomeFragment.tapShowCampaign()
        }
        binding?.btnNavigateByCategory?.setOnSafeClickListener {
            this@HomeFragment.tapNavigateByCategory()
        }
        binding?.btnSearchByPhoneModel?.setOnSafeClickListener {
            this@HomeFragment.tapSearchByPhoneModel()
        }
        binding?.btnSeeCurrentDeviceProducts?.setOnSafeClickListener {
            this@HomeFragment.tapShowProductsForCurrentDevice()
        }
        binding?.btnChangeDeviceModel?.setOnSafeClickListener {
            this@HomeFragment.tapChangeDeviceModel()
        }
    }

    // Setup the banner
    private fun setupBanner() {
        // Setup pager with the new banners
        if (context != null) {
            // The adapter is created only while attached, using requireContext. It is built over
            // listBanners, which updateData and getHomeInfo later refill before setupData calls
            // notifyDataSetChanged.
            binding?.viewPagerBanners?.adapter =
                BannerPageAdapter(requireContext(), listBanners, this)
        }

        // Indicator
        binding?.viewPagesIndicator?.setupWithViewPager(binding?.viewPagerBanners, true)

        // Banner handler
        bannerHandler = Handler(Looper.getMainLooper())
        // Uses post rather than postDelayed, so the first page change happens on the next
        // main-loop pass; later ones come every 5000 ms from the runnable itself. Each view
        // creation makes a new Handler.
        bannerHandler?.post(bannerRunnable)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        _binding = null

        // Removes the pending banner step, so the auto-scroll loop does not keep running without a
        // view.
        bannerHandler?.removeCallbacks(bannerRunnable)
    }

    // ----------------------------------------------------------------------------------------
    // ---------------------------------- Notification methods ----------------------------------
    // ----------------------------------------------------------------------------------------

    fun setUpdatedInfo(
        listBanners: ArrayList<Banner>,
        listGroups: ArrayList<ProductCategory>,
        specialPromotion: SpecialPromotion?
    ) {
        displayLogMessage("handleHomeInfoUpdatedNotification - setUpdatedInfo")
        // Updates arriving before the first load are ignored, since onViewCreated fetches home
        // info itself on the first opening.
        if (isFirstTimeOpen()) {
            displayLogMessage("handleHomeInfoUpdatedNotification - Is first time open")
            return
        }

        // Add updated info
        this.listUpdatedBanners = listBanners
        this.listUpdatedGroups = listGroups
        this.specialPromotion = specialPromotion

        // Update and show the data
        addOrExecuteNotifiedMethodToInvoke { this.updateAndSetupData() }

        // Get final info from the API
        addOrExecuteNotifiedMethodToInvoke { this.getHomeInfo() }
    }

    /**
     * Applies the pending lists, then rebuilds all views. The order matters: reversed, setupData
     * would draw the old data.
     */
    fun updateAndSetupData() {
        updateData()
        setupData()
    }

    fun setUpdateInfoError(networkErrorViewErrorType: Constants.NetworkErrorViewErrorType) {
        // Error reports from elsewhere go through addOrExecuteNotifiedMethodToInvoke, just like
        // data updates.
        addOrExecuteNotifiedMethodToInvoke { this.addErrorView(networkErrorViewErrorType) }
    }

    /**
     * Empties the home data and asks for a redraw so no stale banners or groups remain. It then
     * shows the error view that matches the type; any other type only clears the content.
     */
    private fun addErrorView(errorType: Constants.NetworkErrorViewErrorType) {
        // Clear info
        listGroups = null

        specialPromotion = null

        // Banner
        listBanners.clear()

        // Refresh the views with the cleared data
        addOrExecuteNotifiedMethodToInvoke { this.setupData() }

        // Show error view
        when (errorType) {
            Constants.NetworkErrorViewErrorType.OfflineNetworkError ->
                this.showOfflineNetworkErrorView()
            Constants.NetworkErrorViewErrorType.TimedOutRequestError ->
                this.showTimedOutRequestErrorView()
            Constants.NetworkErrorViewErrorType.ApiResponseError ->
                this.showAPIResponseErrorView()
            else -> {}
        }
    }

    fun removeErrorView() {
        baseController.removeErrorMessageViewIfAny()
    }

    /**
     * Rebuilds everything visible from the current fields: it refreshes the banner pager, the
     * campaign area and the stack of product groups. It can be called repeatedly, because the
     * dynamic container is emptied at the start of each build.
     */
    fun setupData() {
        displayLogMessage("Setup data")

        // Reload banners
        binding?.viewPagerBanners?.adapter?.notifyDataSetChanged()
        // With 0 or 1 banners the page indicator is made invisible rather than gone, so its space
        // in the layout is kept.
        if (listBanners.size <= 1)
            binding?.viewPagesIndicator?.visibility = View.INVISIBLE
        else
            binding?.viewPagesIndicator?.visibility = View.VISIBLE

        // Everything below needs a context, so a detached fragment stops after the banner refresh.
        val context: Context = context ?: return

        // Show campaign
        binding?.imgCampaign?.visibility = View.GONE
        binding?.btnCampaign?.visibility = View.GONE
        val campaign = PreferencesDataAccess(context).campaign
        if (campaign != null && campaign.shouldDisplayHomeBanner == true) {
            val imgHomeBanner = campaign.imgHomeBanner
            // A remote image takes priority; the styled button is used when the campaign has no
            // home banner image.
            if (imgHomeBanner != null) {
                // Show the image
                binding?.imgCampaign?.visibility = View.VISIBLE
                binding?.imgCampaign?.setRemoteImage(imgHomeBanner)
            } else {
                binding?.btnCampaign?.visibility = View.VISIBLE

                // Show the button
                var buttonText: String = getString(R.string.campaign)
                var buttonTextColor: Int = context.getThemeColor(R.color.blue)
                var buttonBorderColor: Int = context.getThemeColor(R.color.accent_grey)
                var buttonBackgroundColor: Int = context.getThemeColor(R.color.white)

                // Set campaign details
                campaign.campaignTitle?.let {
                    buttonText = it
                }
                campaign.bannerBorderColor?.let {
                    buttonBorderColor = Color.parseColor(it)
                }
                campaign.bannerTextColor?.let {
                    buttonTextColor = Color.parseColor(it)
                }
                campaign.bannerBackgroundColor?.let {
                    buttonBackgroundColor = Color.parseColor(it)
                }

                // Set button details
                binding?.btnCampaign?.text = buttonText
                binding?.btnCampaign?.setTextColor(buttonTextColor)
                binding?.btnCampaign?.background = GradientDrawable().createShape(
                    this@HomeFragment.context,
                    Color.TRANSPARENT,
                    buttonBackgroundColor,
                    5f,
                    1,
                    buttonBorderColor
                )
                // The default arrow is set first, so it stays when the campaign has no arrow
                // image. A remote arrow replaces it and falls back to the same drawable on error.
                binding?.btnCampaign?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    context.getThemeDrawable(R.drawable.icon_arrow_right_blue_thick),
                    null
                )
                campaign.imgBannerArrow?.let {
                    binding?.btnCampaign?.setRemoteCompoundDrawableWithIntrinsicBounds(
                        imageURL = it,
                        errorDrawableResId = R.drawable.icon_arrow_right_blue_thick
                    )
                }
            }
        }

        // Add list groups
        CoroutineScope(Dispatchers.Main).launch {
            // Initial data
            val context: Context = this@HomeFragment.context ?: return@launch
            // The group stack is built in a coroutine on the main dispatcher, so it runs on a
            // later main-thread pass. The context is read again because the fragment may have
            // detached by then. previousView tracks the lowest view added so far, and the next
            // view is chained under it.
            var previousView: View? = null

            // Create dynamic content
            binding?.viewDynamicProductListings?.removeAllViews()
            // Cloned after the old dynamic views were removed, so no constraints from a previous
            // build are reused.
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding?.viewDynamicProductListings)

            // Size references
            val imageBannerProductsHeightRatio = TypedValue()
            // Slider height is the resource value converted from dp, plus 20 dp. Each group title
            // gets a fixed height of 22 dp.
            context.resources.getValue(R.dimen.product_cell_home_slider_height, imageBannerProductsHeightRatio, true)
            val imageBannerProductsHeight = pxFromDp(imageBannerProductsHeightRatio.float.toInt(), context) + pxFromDp(20, context)
            val sliderTitleHeight = pxFromDp(22, context)

            // Populate layout
            listGroups?.forEachIndexed { index, productGroup ->
                val productsList = productGroup.products
                // Groups without a products list are skipped and add no views.
                if (productsList != null) {
                    // Setup views
                    val specialPromotionImageBanner = this@HomeFragment.specialPromotion?.imgBanner

                    var titleTextView: TextView? = null
                    var specialPromotionBanner: ImageView? = null
                    // A group uses the promotion image as its header only when it is flagged for
                    // the special promotion and the promotion has a banner image. Otherwise it
                    // gets a plain text title, and so does a flagged group without an image.
                    if ((productGroup.isForSpecialPromotion == true) && (specialPromotionImageBanner != null)) {
                        specialPromotionBanner = ImageView(context).apply {
                            this.id = View.generateViewId()
                            this.tag = 102
                            this.setBackgroundColor(context.getThemeColor(R.color.green))
                            this.background =
                                GradientDrawable().createShape(context, Color.TRANSPARENT, context.getThemeColor(R.color.transparent), 5f)
                            this.outlineProvider = ViewOutlineProvider.BACKGROUND
                            this.clipToOutline = true
                            this.scaleType = ImageView.ScaleType.FIT_CENTER

                            // Set image
                            this.setRemoteImage(specialPromotionImageBanner)
                            this.setOnSafeClickListener {
                                this@HomeFragment.tapShowSpecialPromotion()
                            }
                        }
                    } else {
                        titleTextView = TextView(context).apply {
                            this.id = View.generateViewId()
                            this.tag = 102
                            this.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
                            this.setTextColor(context.getThemeColor(R.color.smooth_black))
                            this.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                            this.gravity = Gravity.START
                            // Reads the name through listGroups by index, which gives the same
                            // element as productGroup.
                            this.text = listGroups!![index].name
                        }
                    }
                    // Each group gets a slider fed with its products, the current campaign and
                    // this fragment as cell listener, so product taps arrive in
                    // showProductDetails.
                    val imageBannerSliderView = ProductSliderView(context)
                    imageBannerSliderView.setupForHome(productsList, campaign, this@HomeFragment)
                    // Every group ends with a full-width orange see-all button with a white arrow;
                    // promotion groups restyle it below.
                    val seeAllButton = Button(context, null, android.R.attr.borderlessButtonStyle).apply {
                        this.id = View.generateViewId()
                        this.tag = 102
                        this.text = this@HomeFragment.resources.getString(R.string.see_all)
                        this.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
                        this.setPadding(this@HomeFragment.resources.getDimension(R.dimen.buttons_horizontal_padding).toInt(), 0, this@HomeFragment.resources.getDimension(R.dimen.buttons_horizontal_padding).toInt(), 0)
                        this.setupDrawable(R.drawable.icon_arrow_right_white_thick, Constants.Position.End)
                        this.setupRoundedRectangleUI(
                            PersonalizedFont.PT_SANS_BOLD,
                            FontSize.MediumBig,
                            R.color.white,
                            R.color.white,
                            R.color.orange,
                            R.color.orange
                        )
                        this.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    }

                    // A flagged promotion group's button opens the promotion, whether or not the
                    // group has a header image. It takes its arrow, text colour and background
                    // from the promotion. Other groups open their own listing.
                    if (productGroup.isForSpecialPromotion == true) {
                        // See all button action
                        seeAllButton.setOnSafeClickListener {
                            this@HomeFragment.tapShowSpecialPromotion()
                        }
                        specialPromotion?.imgRightArrow?.let { imgRightArrow ->
                            seeAllButton.setRemoteCompoundDrawableWithIntrinsicBounds(
                                imageURL = imgRightArrow,
                                errorDrawableResId = R.drawable.icon_arrow_right_white_thick
                            )
                        }
                        specialPromotion?.buttonTextColor?.let { buttonTextColor ->
                            seeAllButton.setTextColor(Color.parseColor(buttonTextColor))
                        }
                        // A border is added only when the promotion has a border colour, with
                        // width 1 and that colour. Otherwise both border arguments are null.
                        specialPromotion?.buttonBackgroundColor?.let { buttonBackgroundColor ->
                            seeAllButton.background = GradientDrawable().createShape(
                                context,
                                Color.TRANSPARENT,
                                Color.parseColor(buttonBackgroundColor),
                                5f,
                                specialPromotion?.buttonBorderColor?.let { 1 },
                                specialPromotion?.buttonBorderColor?.let { Color.parseColor(it) }
                            )
                        }

                        // Group title
                        specialPromotion?.titleColor?.let { titleColor ->
                            titleTextView?.setTextColor(Color.parseColor(titleColor))
                        }
                    } else {
                        // See all button action
                        seeAllButton.setOnSafeClickListener {
                            this@HomeFragment.tapShowAllProducts(productGroup)
                        }
                    }

                    // Add views
                    if (titleTextView != null) {
                        // Exactly one header view is added per group. The promotion image is added
                        // with width and height 0, which ConstraintLayout treats as
                        // match-constraint, so its size comes from the constraints set below.
                        binding?.viewDynamicProductListings?.addView(titleTextView)
                    } else if (specialPromotionBanner != null) {
                        binding?.viewDynamicProductListings?.addView(specialPromotionBanner, 0, 0)
                    }
                    binding?.viewDynamicProductListings?.addView(imageBannerSliderView)
                    binding?.viewDynamicProductListings?.addView(seeAllButton)

                    // Views are chained top to bottom. The first header hangs from the parent's
                    // top and every later one from the bottom of previousView. A text title sits
                    // 20 dp below, with a 10 dp start margin and a fixed 22 dp height.
                    titleTextView?.id?.let { titleTextViewId ->
                        constraintSet.connect(titleTextViewId, ConstraintSet.TOP, previousView?.id ?: ConstraintSet.PARENT_ID, if (previousView == null) ConstraintSet.TOP else ConstraintSet.BOTTOM, pxFromDp(20, context))
                        constraintSet.connect(titleTextViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(10, context))
                        constraintSet.constrainHeight(titleTextViewId, sliderTitleHeight)
                        previousView = titleTextView
                    } ?: run {
                        // The promotion banner sits 15 dp below the previous view and spans the
                        // width with 10 dp side margins. Its height follows from the width through
                        // the 502:101 width-to-height ratio.
                        specialPromotionBanner?.id?.let { promotionBannerId ->
                            specialPromotionBanner.let { promotionBanner ->
                                constraintSet.connect(promotionBannerId, ConstraintSet.TOP, previousView?.id ?: ConstraintSet.PARENT_ID, if (previousView == null) ConstraintSet.TOP else ConstraintSet.BOTTOM, pxFromDp(15, context))
                                constraintSet.connect(promotionBannerId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(10, context))
                                constraintSet.connect(promotionBannerId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(10, context))
                                constraintSet.setDimensionRatio(promotionBannerId, "502:101")
                                constraintSet.constrainDefaultWidth(promotionBannerId, ConstraintSet.MATCH_CONSTRAINT_SPREAD)
                                previousView = promotionBanner
                            }
                        }
                    }
                    // previousView is always set here, because one header was added just above.
                    // The slider spans the full width at the fixed slider height, 5 dp below a
                    // title or 10 dp below a promotion banner.
                    imageBannerSliderView.id.let { imageBannerProducts ->
                        constraintSet.connect(imageBannerProducts, ConstraintSet.TOP, previousView!!.id, ConstraintSet.BOTTOM, pxFromDp(if (titleTextView != null) 5 else 10, context))
                        constraintSet.connect(imageBannerProducts, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                        constraintSet.connect(imageBannerProducts, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
                        constraintSet.constrainHeight(imageBannerProducts, imageBannerProductsHeight)
                        previousView = imageBannerSliderView
                    }
                    // The see-all button is 40 dp tall with 10 dp margins. For the last group it
                    // is also tied to the parent's bottom with 20 dp, which gives the container
                    // its height. return@forEachIndexed only ends this group's lambda early,
                    // skipping the previousView update that no later group needs.
                    seeAllButton.id.let { seeAllButtonId ->
                        constraintSet.connect(seeAllButtonId, ConstraintSet.TOP, previousView!!.id, ConstraintSet.BOTTOM, pxFromDp(10, context))
                        constraintSet.connect(seeAllButtonId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(10, context))
                        constraintSet.connect(seeAllButtonId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(10, context))
                        constraintSet.constrainHeight(seeAllButtonId, pxFromDp(40, context))
                        if (index == listGroups!!.size - 1) {
                            constraintSet.connect(seeAllButtonId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pxFromDp(20, context))
                            return@forEachIndexed
                        }
                        previousView = seeAllButton
                    }
                }
            }
            // All chained constraints are applied in one pass after the loop.
            constraintSet.applyTo(binding?.viewDynamicProductListings)

            val scrollableContent = binding?.viewScrollableContent
            // If the scroll content is already laid out with no layout pending, the saved offset
            // is restored at once. Otherwise a one-shot listener restores it after the next
            // layout, once the new content height is known.
            if (scrollableContent != null && ViewCompat.isLaidOut(scrollableContent) && !scrollableContent.isLayoutRequested) {
                // Call the layout-dependent logic directly
                binding?.scrollMain?.smoothScrollTo(0, savedScrollY)
            } else {
                // Layout is not ready, scroll once the next layout is done
                val scrollListener = object : View.OnLayoutChangeListener {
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
                        // The listener removes itself first, so later layout passes do not keep
                        // scrolling back.
                        view.removeOnLayoutChangeListener(this)
                        binding?.scrollMain?.smoothScrollTo(0, savedScrollY)
                    }
                }
                scrollableContent?.addOnLayoutChangeListener(scrollListener)
            }
        }
    }

    override fun handleLogoutNotification() {
        // After logout, home data is reloaded through the same deferred path that notifications
        // use.
        addOrExecuteNotifiedMethodToInvoke { getHomeInfo() }
    }

    override fun redoApiCalls() {
        // Retries the home request, then clears the stored network error actions in the base
        // controller.
        this.getHomeInfo()
        baseController.clearNetworkErrorActions()
    }

    // ----------------------------------------------------------------------------------------
    // ------------------------------------- Actions ----------------------------------------
    // ----------------------------------------------------------------------------------------

    private fun tapShowCampaign() {
        // Nothing happens without a stored campaign and link. The campaign is wrapped in a Banner
        // with the CAMPAIGN action, so the listing gets the same kind of input as a banner tap.
        val campaign = PreferencesDataAccess(context).campaign ?: return
        val campaignLink = campaign.campaignLink ?: return

        val banner = Banner().apply {
            this.alt = campaign.campaignTitle ?: getString(R.string.campaign)

            this.mobileAction = "CAMPAIGN"
            this.campaignLink = campaignLink
            this.campaignID = campaign.id
        }

        // With an empty link the banner is built but nothing opens.
        if (campaignLink.isNotEmpty()) {
            // Show list of products
            val listingRequestInfo = ProductCategory(banner.alt, campaignLink)
            // The third argument is always true here, whereas showBannerDetails passes true only
            // when the banner matches the active campaign.
            val listing = ProductsListingFragment.newInstance(banner, listingRequestInfo, true)
            listing.presentationSource = Constants.PresentationSource.CampaignBanner
            listing.presentationContent = Constants.PresentationContent.Campaign
            pushFragment(listing)
        }
    }

    private fun tapNavigateByCategory() {
        // Category navigation is handed to the dashboard activity instance; without one the tap
        // does nothing.
        DashboardActivity.getInstance()?.showSearchCategories()
    }

    private fun tapSearchByPhoneModel() {
        pushFragment(SearchByPhoneModelFragment.newInstance())
    }

    private fun tapShowProductsForCurrentDevice() {
        // Without a stored device name this behaves like the change-model tap. Otherwise it builds
        // a SearchResult for the current-device search, so a device named "Model A" gives the link
        // "/cauta/Model A".
        val prefData = PreferencesDataAccess(context)
        val deviceName = prefData.deviceName
        if (deviceName == null) {
            tapChangeDeviceModel()
            return
        }

        val item = SearchResult().apply {
            this.checkName = deviceName
            this.displayName = deviceName
            this.resultName = deviceName
            this.link = "/cauta/$deviceName"
            this.isSearchForCurrentDevice = true
        }

        // Show the list of products
        val listing = ProductsListingFragment.newInstance(item)
        listing.presentationSource = Constants.PresentationSource.Home
        listing.presentationContent = Constants.PresentationContent.ProductsForYourPhone
        pushFragment(listing)
    }

    private fun tapChangeDeviceModel() {
        // Opens the picker only while attached, using the launcher registered in onCreate.
        context?.let {
            SelectDeviceModelActivity.show(it, selectDeviceResultLauncher)
        }
    }

    /**
     * Only an OK result with intent data changes anything. A returned deviceName is stored, its
     * retry time is cleared and it is sent as the phone_model analytics property. A missing name
     * clears the stored one and saves a new retry time. Either way the buttons are refreshed,
     * without starting a lookup.
     */
    private fun onChangeDeviceModelResponse(result: ActivityResult) {
        displayLogMessage("onChangeDeviceModelResponse")
        val prefData = PreferencesDataAccess(context)
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { intent ->
                val deviceName = intent.getStringExtra("deviceName")
                if (deviceName != null) {
                    prefData.saveDeviceName(deviceName)
                    prefData.removeNextDeviceNameRetrievalDate()

                    // Save analytics data
                    appDelegate?.setAnalyticsUserProperty("phone_model", 2, deviceName)
                } else {
                    prefData.removeDeviceName()
                    prefData.saveNextDeviceNameRetrievalDate()
                }
                setupProductsForDevice()
            }
        }
    }

    internal fun tapShowSpecialPromotion() {
        // Needs both the promotion and its alias, which becomes the listing's path. The listing
        // header prefers the products-listing image and falls back to the general promotion image.
        val specialPromotion = specialPromotion ?: return
        val alias = specialPromotion.alias ?: return

        val banner = Banner().apply {
            this.alt = specialPromotion.name ?: getString(R.string.special_promotion)
            this.imageURL = specialPromotion.imgProductsListingBanner ?: specialPromotion.imgBanner
            this.mobileAction = "special_promotion"
            this.imgCloseBanner = specialPromotion.imgCloseBanner
        }
        val listingInitialInfo = ProductCategory(banner.alt, alias)
        val listing = ProductsListingFragment.newInstance(
            banner,
            listingInitialInfo,
            specialPromotion
        )
        listing.presentationSource = Constants.PresentationSource.Home
        listing.presentationContent = Constants.PresentationContent.SpecialPromotion
        pushFragment(listing)
    }

    internal fun tapShowAllProducts(productsGroup: ProductCategory) {
        // Only the name and alias are carried over into a new category for the listing.
        val categoryInfo = ProductCategory(productsGroup.name, productsGroup.alias)
        val listing = ProductsListingFragment.newInstance(categoryInfo, false)
        listing.presentationSource = Constants.PresentationSource.Home
        listing.presentationContent = Constants.PresentationContent.ProductsForHomeCategories
        pushFragment(listing)
    }

    // ----------------------------------------------------------------------------------------
    // --------------------------------------- API -------------------------------------------
    // ----------------------------------------------------------------------------------------

    // Get the home screen info
    internal fun getHomeInfo() {
        // Returns early when detached. The provider is scoped to this fragment, so repeated calls
        // reuse the same HomeFragmentViewModel. The LiveData is observed with the view lifecycle,
        // so observation stops when the view is destroyed.
        val activity = this.activity ?: return
        activity.supportFragmentManager ?: return

        ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this@HomeFragment.appDelegate)
        ).get(HomeFragmentViewModel::class.java)
            .getHomeInfo()
            .observe(this.viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        displayLogMessage("getHomeInfo - Success")
                        // Loading blocks user interaction, and both success and error restore it.
                        this.setUserInteraction(true, true)

                        // Get the list of banners
                        resource.data?.let { data ->
                            listBanners.clear()
                            // When the response has data, the banners are cleared first and
                            // refilled only if the banners key exists, so a response without it
                            // leaves the pager empty. When data is null nothing changes and
                            // setupData is not called.
                            if (data.containsKey("banners")) {
                                listBanners.addAll(Banner.getBannersListFromJSON(data["banners"]))
                            }

                            // Get the list of groups
                            if (data.containsKey("groups")) {
                                // Groups change only when the key exists. Each entry, read as a
                                // map, goes through JSONObject and Moshi into a ProductCategory.
                                // An entry Moshi fails on becomes null and mapNotNull drops it, so
                                // one bad group does not lose the rest. A value that is not an
                                // ArrayList leaves listGroups null.
                                listGroups = (data["groups"] as? ArrayList<*>)?.mapNotNull { group ->
                                    val jsonObject = JSONObject(group as Map<*, *>)
                                    val moshi: Moshi = Moshi.Builder().build()
                                    val jsonAdapter: JsonAdapter<ProductCategory> =
                                        moshi.adapter(ProductCategory::class.java)
                                    try {
                                        jsonAdapter.fromJson(jsonObject.toString())
                                    } catch (e: Exception) {
                                        null
                                    }
                                }
                            }

                            // Get special promotion
                            if (data.containsKey("special_promotion"))
                                // Without the key, the previous promotion is kept.
                                specialPromotion =
                                    SpecialPromotion.getSpecialPromotionFromJSON(data["special_promotion"])
                            if (data.containsKey("category_tags"))
                                // Category tags are parsed the same way and stored on the
                                // dashboard activity, if one exists.
                                DashboardActivity.getInstance()
                                    ?.listBrandCategories = ((data["category_tags"] as? ArrayList<*>)?.mapNotNull { categoryTag ->
                                        val jsonObject = JSONObject(categoryTag as Map<*, *>)
                                        val moshi: Moshi = Moshi.Builder().build()
                                        val jsonAdapter: JsonAdapter<ProductCategory> =
                                            moshi.adapter(ProductCategory::class.java)
                                        try {
                                            jsonAdapter.fromJson(jsonObject.toString())
                                        } catch (e: Exception) {
                                            null
                                        }
                                    })

                            // Campaign data
                            var currentCampaign: Campaign? = null
                            // The campaign stays null when the key is absent, and
                            // handleCampaignData is still called with null in that case rather
                            // than skipped.
                            if (data.containsKey("campaign"))
                                currentCampaign =
                                    Campaign.getCampaignFromJSON(data["campaign"])
                            DashboardActivity.getInstance()
                                ?.handleCampaignData(currentCampaign, true)

                            // Setup the data
                            this.setupData()
                        }
                    }
                    Status.ERROR -> {
                        displayLogMessage("getHomeInfo - Error")
                        this.setUserInteraction(true, true)

                        // The failed resource and a retry closure are handed to
                        // processAPIResponseError.
                        processAPIResponseError(
                            resource,
                            { this.getHomeInfo() }
                        )
                    }
                    Status.LOADING -> {
                        displayLogMessage("getHomeInfo - Loading")
                        this.setUserInteraction(false, false)
                    }
                }
            }
    }

    // Get device name from the API
    private fun getDeviceNameFromAPI() {
        // This handset's brand and model are sent to the lookup.
        val deviceBrand: String = Build.BRAND
        val deviceModel: String = Build.MODEL

        // Check if activity is available - To make sure the fragment isn't unloaded
        val activity = this.activity ?: return
        activity.supportFragmentManager ?: return

        // API call
        val prefData = PreferencesDataAccess(context)
        ViewModelProvider(
            this,
            CustomViewModelProviderFactory(this@HomeFragment.appDelegate)
        ).get(DashboardViewModel::class.java)
            .getDeviceName(deviceBrand, deviceModel)
            .observe(this.viewLifecycleOwner) { resource ->
                when (resource.status) {
                    Status.SUCCESS -> {
                        displayLogMessage("getDeviceNameFromAPI() - SUCCESS")
                        // Analytics value used when no match is found, model then brand: model
                        // "Model A" with brand "BrandB" gives "Model A BrandB".
                        var deviceName = "$deviceModel $deviceBrand"

                        resource.data?.let { devices ->
                            val foundDevice =
                                devices.firstOrNull() { device ->
                                    val productsCount = if (device.containsKey("products_count"))
                                        // products_count is formatted as text and parsed as a
                                        // double, so a number or a numeric string both work; 3 and
                                        // "3" both become 3.0. A missing key counts as 0, and only
                                        // the first device with a count above 0 is used.
                                        String.format("%s", device["products_count"]).toDouble()
                                    else
                                        0.0
                                    productsCount > 0
                                }
                            foundDevice?.let { device ->
                                deviceName =
                                    if (device.containsKey("name")) device["name"].toString() else ""
                                // A match stores its name (empty when the entry has no name key),
                                // refreshes the buttons and clears the retry time. No match saves
                                // the next retry time instead. When data is null neither happens
                                // and only the analytics value is sent.
                                prefData.saveDeviceName(deviceName)
                                this.addOrExecuteNotifiedMethodToInvoke { this@HomeFragment.setupProductsForDevice() }
                                prefData.removeNextDeviceNameRetrievalDate()
                            } ?: run {
                                prefData.saveNextDeviceNameRetrievalDate()
                                this.addOrExecuteNotifiedMethodToInvoke { this@HomeFragment.setupProductsForDevice() }
                            }
                        }

                        // Save analytics data
                        appDelegate?.setAnalyticsUserProperty("phone_model", 2, deviceName)
                    }
                    Status.ERROR -> {
                        displayLogMessage("getDeviceNameFromAPI() - ERROR")

                        // A failed lookup saves the next retry time and refreshes the buttons;
                        // that refresh does not start another lookup.
                        prefData.saveNextDeviceNameRetrievalDate()
                        this.addOrExecuteNotifiedMethodToInvoke { this@HomeFragment.setupProductsForDevice() }
                    }
                    Status.LOADING -> {
                        displayLogMessage("getDeviceNameFromAPI() - LOADING")
                    }
                }
            }
    }

    // ----------------------------------------------------------------------------------------
    // --------------------------------- Product Cell Actions ---------------------------------
    // ----------------------------------------------------------------------------------------

    override fun showProductDetails(product: Product) {
        // Show the product details screen
        if (product == null || product.fullPath == null) return

        // Details open only for products that have a full path.
        val productDetails = ProductDetailsFragment.newInstance(product)
        productDetails.presentationSource = Constants.PresentationSource.Home
        productDetails.presentationContent = Constants.PresentationContent.ProductFromHomeCategories
        pushFragment(productDetails)
    }

    override fun showBannerDetails(position: Int) {
        // position indexes listBanners directly, the same list the pager shows. A banner with no
        // action, or an empty one, does nothing. Actions outside the four handled below do
        // nothing, and a CAMPAIGN banner with an empty campaign link matches no branch.
        val banner = listBanners[position]
        val bannerAction = banner.mobileAction ?: return
        if (bannerAction.isEmpty()) return

        // Remove the site address from the links
        if (bannerAction.uppercase(Locale.getDefault()) != "HTML_PAGE") {
            // The site address prefix is removed from links except for HTML pages, which keep the
            // full address. The campaign link is always stripped. The Banner inside listBanners is
            // changed itself, so the stripped values persist.
            banner.link = banner.link?.replace("https://www.store.example/", "")
        }
        banner.campaignLink = banner.campaignLink?.replace("https://www.store.example/", "")

        // Handle banner action
        when {
            // Campaigns
            bannerAction.uppercase(Locale.getDefault()) == "CAMPAIGN" && (banner.campaignLink?.isNotEmpty()
                ?: false) -> {
                // Show list of products for campaign
                var hasActiveProducts = false
                // The active campaign's link is stripped the same way and compared with the
                // banner's, trimmed and ignoring case. On a match the banner takes the active
                // campaign's id and title, and hasActiveProducts becomes true.
                val campaign = PreferencesDataAccess(context).campaign
                val activeCampaignLink =
                    campaign?.campaignLink?.replace("https://www.store.example/", "")
                if (campaign != null && activeCampaignLink != null && banner.campaignLink != null) {
                    // Check if the active campaign matches this one
                    if (activeCampaignLink.trim().uppercase(Locale.getDefault()) == banner.campaignLink?.trim()
                            ?.uppercase(Locale.getDefault())
                    ) {
                        // Use the id and title of the active campaign
                        hasActiveProducts = true
                        banner.campaignID = campaign.id
                        campaign.campaignTitle?.let { banner.alt = it }
                    }
                }

                val campaignInfo: ProductCategory = ProductCategory().apply {
                    this.name = banner.alt
                    this.fullPath = banner.campaignLink
                }
                val listing = ProductsListingFragment.newInstance(
                    banner, campaignInfo,
                    hasActiveProducts
                )
                listing.presentationSource = Constants.PresentationSource.Banner
                listing.presentationContent = Constants.PresentationContent.Campaign
                pushFragment(listing)
            }
            // Product details
            bannerAction.uppercase(Locale.getDefault()) == "PRODUCT" &&
                    (banner.link?.isNotEmpty() ?: false) -> {
                // Show the details screen of the product
                val productDetails: ProductDetailsFragment =
                    ProductDetailsFragment.newInstance(banner.link!!).apply {
                        this.presentationSource = Constants.PresentationSource.Banner
                        this.presentationContent = Constants.PresentationContent.BannerProduct
                    }
                pushFragment(productDetails)
            }
            // Show list of products
            listOf("SEARCH", "CATALOG").contains(bannerAction.uppercase(Locale.getDefault())) && (banner.link?.isNotEmpty() == true) -> {
                // Check if the link is the special promotion link. If so, create the special promotion object info
                val linkAlias = banner.link?.removePrefix("/")?.trim()
                // A link such as "/summer-sale" becomes "summer-sale" and is compared, ignoring
                // case, with the promotion alias. Without a promotion the alias is null and the
                // comparison is false.
                val matchesSpecialPromotionAlias = linkAlias.equals(specialPromotion?.alias?.trim(), ignoreCase = true)

                val specialPromotion: SpecialPromotion?
                if (matchesSpecialPromotionAlias) {
                    // On a match the banner is rewritten with the promotion's image, action, close
                    // image and name, so the listing looks the same as one opened from the
                    // promotion itself.
                    banner.imageURL =
                        this.specialPromotion?.imgProductsListingBanner ?: this.specialPromotion?.imgBanner
                    banner.mobileAction = "special_promotion"
                    banner.imgCloseBanner = this.specialPromotion?.imgCloseBanner
                    banner.alt = this.specialPromotion?.name ?: getString(R.string.special_promotion)
                    specialPromotion = this.specialPromotion
                } else {
                    specialPromotion = null
                }

                // Show the list of products
                val item = ProductCategory().apply {
                    this.name = banner.alt
                    this.fullPath = banner.link
                }

                // Promotion listings get the SpecialPromotion content type. Otherwise SEARCH maps
                // to Search, and CATALOG maps to Catalog.
                val listing: ProductsListingFragment
                if (specialPromotion != null) {
                    listing = ProductsListingFragment.newInstance(
                        banner,
                        item,
                        specialPromotion
                    )
                    listing.presentationContent = Constants.PresentationContent.SpecialPromotion
                } else {
                    listing = ProductsListingFragment.newInstance(banner, item)
                    if (bannerAction.equals("SEARCH", ignoreCase = true))
                        listing.presentationContent = Constants.PresentationContent.Search
                    else
                        listing.presentationContent = Constants.PresentationContent.Catalog
                }
                listing.presentationSource = Constants.PresentationSource.Banner
                pushFragment(listing)
            }
            // Show HTML page
            bannerAction.equals("html_page", ignoreCase = true) -> {
                // HTML pages need a link and a context. The banner's alt text is the title, or an
                // empty string when it has none.
                val urlPath = banner.link ?: return
                val context: Context = this.context ?: return
                GeneralInfoActivity.showHTMLPage(context, banner.alt ?: "", urlPath)
            }
        }
    }
}
