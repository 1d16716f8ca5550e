/*
 * Shows one product: getProductDetails loads it by path through ProductDetailsViewModel, parses
 * the product and two related-product categories with Moshi into fields, then calls
 * setProductDetails, the re-render entry point that cascades into the price, quantity,
 * main-button, variant and campaign helpers. Campaign state lives in campaign, shouldUpdateViews,
 * currentProductCampaignID and isDisplayingCampaign. checkIfShouldUpdateViewsForCampaign must run
 * before setupCampaignViewsIfNeeded, which only reads that decision. Cart, wishlist and
 * stock-alert actions go through the view model or through launchers registered in onCreate, and
 * on success they update the local product, redraw views and log analytics events. Login, logout,
 * cart and wishlist notifications re-enter the same fetch or render paths.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import com.squareup.moshi.Moshi
import java.util.ArrayList
import java.util.Locale
import org.json.JSONObject
import org.matomo.sdk.QueryParams
import org.matomo.sdk.extra.EcommerceItems
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.CustomTypefaceSpan
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTapWithScaleAndColors
import ro.talnelor.evercloud.custom_toolbox.animateTapWithTypefaceAndBackground
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView.Companion.ProductSliderViewType
import ro.talnelor.evercloud.custom_toolbox.custom_views.ToolTipView
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getAlpha
import ro.talnelor.evercloud.custom_toolbox.getFont
import ro.talnelor.evercloud.custom_toolbox.getImageURL
import ro.talnelor.evercloud.custom_toolbox.getLongExtra
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.performExplodeAnimation
import ro.talnelor.evercloud.custom_toolbox.performImplodeAnimation
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.safeLet
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteCompoundDrawableWithIntrinsicBounds
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImageWithoutPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setSolidColor
import ro.talnelor.evercloud.custom_toolbox.setSpannedTextColor
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupDrawable
import ro.talnelor.evercloud.custom_toolbox.setupDrawableForStates
import ro.talnelor.evercloud.custom_toolbox.setupDrawableStatesUI
import ro.talnelor.evercloud.databinding.FragmentProductDetailsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.ProductImage
import ro.talnelor.evercloud.logic.models.ProductVariant
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.dashboard.adapters.ProductImagesPageAdapter
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.general_views.ZoomableImageActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductSliderAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.ProductSliderItemDecoration
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener
import ro.talnelor.evercloud.modules.products_listing.view_models.ProductDetailsViewModel

/**
 * Product details screen; implements the image and related-product cell listeners.
 *
 * Product details screen. Handles adding the product, or a related product,
 * to the shopping cart: it runs the request, reports the outcome to the user
 * and sends the matching analytics and tracking events.
 */
class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {
    companion object {
        /**
         * Tag of a quantity-prices view inside scrollMain. setProductPricesAndDiscount looks the
         * view up by this tag and removes it before drawing prices again, so an older copy is not
         * left behind.
         */
        const val QUANTITY_PRICES_TAG = 123

        /**
         * Both codes are sent as the popup tag to CustomPopupActivity and come back in the
         * "popup_tag" extra. onCustomPopupResponse treats either one as a request to reload data
         * for the changed campaign.
         */
        private const val CUSTOM_POPUP_REQUEST_DATA_CHANGED = 101
        private const val CUSTOM_POPUP_REQUEST_CAMPAIGN_ENDED = 100

        /**
         * Builds the screen from an already known product so it can render before the fetch
         * returns. The product's fullPath becomes productPath, which getProductDetails needs. A
         * null product leaves both null, and the later fetch then only shows the incomplete-data
         * toast. Passing shouldUpdateViews = true also sets isDisplayingCampaign, which makes
         * checkIfShouldUpdateViewsForCampaign keep this caller-supplied decision and
         * currentProductCampaignID instead of recomputing them.
         */
        fun newInstance(product: Product?, shouldUpdateViews: Boolean = false, currentProductCampaignID: Int? = null) : ProductDetailsFragment {
            val instance = ProductDetailsFragment()
            instance.product = product
            instance.productPath = product?.fullPath
            instance.shouldUpdateViews = shouldUpdateViews
            instance.currentProductCampaignID = currentProductCampaignID
            instance.isDisplayingCampaign = shouldUpdateViews
            // Images are copied only when the product yields a list; otherwise listProductImages
            // stays the empty list the fragment starts with.
            val productImages = product?.getProductImages()
            if (productImages != null) {
                instance.listProductImages = productImages
            }
            // Both factories mark the instance as keyboard-sensitive through the base class before
            // returning it.
            instance.setKeyboardSensitive(true)
            return instance
        }

        /**
         * Builds the screen from a path alone. product stays null, so setProductDetails hides the
         * content container until the first successful fetch stores a parsed product.
         */
        fun newInstance(productPath: String): ProductDetailsFragment {
            val instance = ProductDetailsFragment()
            instance.productPath = productPath
            instance.setKeyboardSensitive(true)
            return instance
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView. Every view access goes through the
     * nullable binding getter, so callbacks that arrive while no view exists do nothing.
     */
    private var _binding: FragmentProductDetailsBinding? = null

    /**
     * The product being shown. Each successful fetch replaces it with a freshly parsed object.
     * tapProductVariant replaces it with a stub that carries only an id and a path until the next
     * fetch fills it in.
     */
    var product: Product? = null
    var productPath: String? = null
    /**
     * Sent with the details request and set to null on the LOADING status, so only the first
     * request carries it and later refreshes go out without it.
     */
    var notificationID: String? = null
    /**
     * Payload of a campaign update. The campaign handlers read its "previous_campaign_id" and
     * "previous_campaign_title" entries to decide which popup to show.
     */
    var dictCampaignUpdatesNotificationData: MutableMap<String, Any>? = null
    /**
     * True when campaign colours and images should be applied. checkIfShouldUpdateViewsForCampaign
     * decides it unless isDisplayingCampaign is set, and every campaign-styling method and both
     * quantity tap animations read it.
     */
    var shouldUpdateViews: Boolean = false
    /**
     * Drawable resource for the top bar's back button; setupViews applies it only when it is
     * non-null.
     */
    var backImageId: Int? = null
    /**
     * Both presentation values only feed analytics bundles and Matomo dimensions. When they are
     * null, content defaults to the product-details value and the previous path to an empty
     * string.
     */
    var presentationSource: Constants.PresentationSource? = null
    var presentationContent: Constants.PresentationContent? = null
    /**
     * Holds the stored campaign only while shouldUpdateViews is true.
     * checkIfShouldUpdateViewsForCampaign sets it back to null otherwise, so later styling code
     * sees no campaign.
     */
    var campaign: Campaign? = null
    /**
     * When true, checkIfShouldUpdateViewsForCampaign leaves shouldUpdateViews and
     * currentProductCampaignID untouched. reloadDataForCampaignChanges resets it to false so the
     * decision is made again from stored data.
     */
    private var isDisplayingCampaign: Boolean = false
    /**
     * Id of the campaign this page is styled for. The campaign handlers compare it with
     * "previous_campaign_id" to tell whether the campaign that ended is the one on screen.
     */
    private var currentProductCampaignID: Int? = null
    /**
     * Given to ProductImagesPageAdapter in setupImagesBanner. The fetch and tapProductVariant
     * clear and refill this same list object instead of assigning a new one.
     */
    var listProductImages = ArrayList<ProductImage>()

    /**
     * Parsed from the "bought_together" and "recommended_products" response entries. Each stays
     * null until a response contains it and keeps its previous value when a later response omits
     * it. setupRelatedProducts adds or removes a slider depending on whether each one holds
     * products.
     */
    private var boughtTogetherProducts: ProductCategory? = null
    private var recommendedProducts: ProductCategory? = null

    /**
     * The last tooltip added by tapShowMinPriceInfo, kept so removeMinPriceInfoView can take it
     * off viewMainContent before another one is shown.
     */
    private var toolTipView: ToolTipView? = null

    /**
     * Each launcher routes its result to a different handler. All three are registered in onCreate
     * because the Activity Result API requires registration before the fragment is started.
     */
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addRelatedProductsToStockAlertResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addStockAlertResultLauncher: ActivityResultLauncher<Intent>

    private val binding get() = _binding

    /**
     * When the base class asks to free memory, drops the product, the campaign and the
     * notification data, then lets the base class do its own clearing.
     */
    override fun clearMemory() {
        dictCampaignUpdatesNotificationData?.clear()
        product = null
        campaign = null
        super.clearMemory()
    }

    /**
     * Login and logout refetch the product through getProductDetails. These observers are added
     * before super.onCreate, and the result launchers after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.addNotificationObserver(Constants.Notification.Login) {
            getProductDetails()
        }
        this.addNotificationObserver(Constants.Notification.Logout) {
            getProductDetails()
        }
        // A cart update redraws from the current fields through setProductDetails without making a
        // new request.
        this.addNotificationObserver(Constants.Notification.ShoppingCartDataUpdated) {
            setProductDetails()
        }

        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(
            javaClass.simpleName, javaClass.simpleName, "products_listing"
        )

        // Popup results, from the authentication and campaign popups, go to onCustomPopupResponse.
        // Stock-alert results for the main product and for related products go to separate
        // handlers, so each can update the right views.
        customPopupResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onCustomPopupResponse(it)
            }

        addRelatedProductsToStockAlertResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onAddRelatedProductToStockAlertResponse(it)
            }

        addStockAlertResultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                onAddToStockAlertResponse(it)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        inflater.inflate(R.layout.fragment_product_details, container, false)
        // The binding's root is returned; the !! cannot fail because _binding is assigned on this
        // line.
        _binding = FragmentProductDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * Clears the binding after the view is destroyed so the fragment does not keep the old view
     * tree.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * viewMain and the campaign decision are set before super.onViewCreated. The images pager is
     * set up before setProductDetails, which notifies that pager's adapter that its data changed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayLogMessage(this, "onViewCreated")
        viewMain = binding?.viewMain
        checkIfShouldUpdateViewsForCampaign()
        super.onViewCreated(view, savedInstanceState)

        setupImagesBanner()
        setProductDetails()

        // isFirstTimeOpen limits the fetch and its product-view analytics event to the first time
        // the view is created; later recreations render from the fields the fragment already
        // holds.
        if (isFirstTimeOpen()) {
            this.getProductDetails(shouldLogProductViewInAnalytics = true)
            setFirstTimeOpen(false)
        }
    }

    /**
     * WishlistUpdated is observed only between onPause and the next onStart. While the screen is
     * in the background, a wishlist change elsewhere triggers a refetch. While it is started, the
     * broadcast it sends itself from the wishlist calls is not observed.
     */
    override fun onStart() {
        super.onStart()
        displayLogMessage(this, "removeNotificationObserver WishlistUpdated")
        removeNotificationObserver(Constants.Notification.WishlistUpdated)
    }

    override fun onPause() {
        super.onPause()
        displayLogMessage(this, "addNotificationObserver WishlistUpdated")
        this.addNotificationObserver(Constants.Notification.WishlistUpdated) {
            getProductDetails()
        }
    }

    override fun onResume() {
        super.onResume()
        // Stops a refresh spinner that may still be showing when the screen comes back.
        binding?.swipeRefreshProductDetails?.isRefreshing = false
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.apply {
            // Tapping anywhere on the main view closes the minimum-price tooltip.
            viewMain?.setOnSafeClickListener {
                removeMinPriceInfoView()
            }

            // Pull-to-refresh refetches without the analytics flag, so no extra product-view event
            // is logged.
            swipeRefreshProductDetails?.setOnRefreshListener {
                getProductDetails()
            }

            btnIncreaseQuantity?.setOnClickListener {
                tapIncreaseQuantity()
            }

            btnDecreaseQuantity?.setOnClickListener {
                tapDecreaseQuantity()
            }

            btnWishlist?.setOnClickListener {
                tapFavourite()
            }

            btnShare?.setOnSafeClickListener {
                tapShareProduct()
            }

            btnPlayVideo?.setOnSafeClickListener {
                tapPlayVideo()
            }

            btnMinPriceInfo?.setOnClickListener {
                tapShowMinPriceInfo()
            }

            btnAddToCart?.setOnClickListener {
                tapAddToCart()
            }

            btnWarrantyInfo?.setOnSafeClickListener {
                tapWarranty()
            }

            btnCharacteristics?.setOnSafeClickListener {
                tapCharacteristics()
            }

            btnDescription?.setOnSafeClickListener {
                tapDescription()
            }

            btnCompatibilities?.setOnSafeClickListener {
                tapCompatibilities()
            }

            btnReviews?.setOnSafeClickListener {
                tapReviews()
            }

            lblProductID?.setOnClickListener {
                tapCopyProductID()
            }

            viewRating?.setOnSafeClickListener {
                tapReviews()
            }

            // Lets the pager switch pull-to-refresh off while its pages move.
            viewPagerImages?.addOnPageChangeListener(imagesPageChangeListener)
        }
    }

    override fun onDestroy() {
        binding?.viewPagerImages?.removeOnPageChangeListener(imagesPageChangeListener)
        super.onDestroy()
    }

    // Pull-to-refresh is only enabled while the image pager is idle
    private val imagesPageChangeListener = object : ViewPager.OnPageChangeListener {
        // Example: when a horizontal drag starts, the state leaves SCROLL_STATE_IDLE and refresh
        // is turned off, so the same gesture cannot also pull the page down. When the pager
        // settles back to idle, refresh is turned on again.
        override fun onPageScrollStateChanged(state: Int) {
            if (binding?.swipeRefreshProductDetails != null) {
                binding?.swipeRefreshProductDetails?.let { swipeRefreshProductDetails ->
                    swipeRefreshProductDetails.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
                }
            }
        }

        // This callback and onPageSelected are empty because only the scroll-state change matters
        // here.
        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }
    }

    //region Image banner handling

    private fun setupImagesBanner() {
        // Creates a new adapter on each call with the current image list and product id.
        // tapProductVariant calls this after clearing the list, so the pager is rebuilt with the
        // now empty list until the fetch refills it.
        binding?.viewPagerImages?.adapter = ProductImagesPageAdapter(listProductImages, product?.id, this)
        // The indicator is bound to the pager here; setProductDetails later shows it only when the
        // product has more than one image.
        binding?.viewImagesIndicator?.setupWithViewPager(binding?.viewPagerImages, true)
    }

    //endregion

    //region Shopping cart

    internal fun handleShoppingCartUpdates() {
        // Called from outside the fragment when the shopping cart changes. It recomputes the
        // product's cart count from the app-wide cart list, passes that list to both
        // related-product sliders, then redraws the quantity badge and the prices. Prices are
        // redrawn because setQuantityPrices picks the current tier through
        // product.getCurrentQuantityPrice(appDelegate).
        displayLogMessage(this, "handleShoppingCartUpdates")

        val cartItems = appDelegate?.listShoppingCartProducts
        product?.setProductShoppingCartItemsCount(cartItems)

        //update the cart item counts shown in the product sliders
        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)?.adapter?.setCartItemCount(cartItems)
        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)?.adapter?.setCartItemCount(cartItems)

        setProductQuantity()
        setProductPricesAndDiscount()
    }

    //endregion

    //region Overriden methods

    override fun setupViews() {
        // One-time styling of the static views. The product-dependent content is filled in later
        // by setProductDetails.
        super.setupViews()

        binding?.viewPagerImages?.offscreenPageLimit = 1
        // A back icon passed in by the creator replaces the default one; when it is null the
        // layout's icon stays.
        backImageId?.let { binding?.viewTopBar?.btnBack?.setImageResource(it) }

        binding?.viewRating?.setStarWidth(resources.getDimensionPixelSize(R.dimen.product_details_star_width).toFloat())

        binding?.lblComingSoon?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblDiscount?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblFinalPrice?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblInitialPrice?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblMinPrice?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblProductName?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblProductID?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblManufacturer?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblStockIndicator?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.txtQuantity?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnAddToCart?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblShoppingCartItemsCount?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblPreorderDate?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnWarrantyInfo?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.lblWarrantyInfo?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnCharacteristics?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnDescription?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnCompatibilities?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding?.btnReviews?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // Colours and shapes that need a context are applied only when the fragment has one;
        // without a context these views keep their layout defaults.
        context?.let {
            binding?.swipeRefreshProductDetails?.setColorSchemeColors(
                it.getThemeColor(R.color.blue),
                it.getThemeColor(R.color.dark_blue)
            )
            binding?.swipeRefreshProductDetails?.setProgressBackgroundColorSchemeColor(it.getThemeColor(R.color.white))

            binding?.viewTopBar?.lblTitle?.text = it.getString(R.string.product_details)

            binding?.btnAddToCart?.text = it.getString(R.string.add_to_cart)

            binding?.lblComingSoon?.apply {
                background = GradientDrawable().createShape(
                    it,
                    0,
                    it.getThemeColor(R.color.coming_soon_orange_80_opacity),
                    3f
                )
            }

            binding?.lblDiscount?.apply {
                background = GradientDrawable().createShape(
                    it,
                    0,
                    it.getThemeColor(R.color.blue),
                    3f
                )
            }

            binding?.lblPreorderDate?.apply {
                background = GradientDrawable().createShape(
                    it,
                    0,
                    it.getThemeColor(R.color.blue),
                    5f
                )
            }

            binding?.btnWarrantyInfo?.setupBorderDrawablePressedStatesUI(
                1,
                R.color.blue,
                R.color.dark_blue,
                R.color.transparent,
                R.color.transparent
            )

            binding?.btnAddToCart?.background = GradientDrawable().createShape(
                it,
                0,
                it.getThemeColor(R.color.blue),
                5f,
                arrayOf(
                    Constants.Corners.TopRight,
                    Constants.Corners.BottomRight
                )
            )

            binding?.txtQuantity?.background = GradientDrawable().createShape(
                it,
                0,
                it.getThemeColor(R.color.white),
                5f,
                arrayOf(
                    Constants.Corners.TopLeft,
                    Constants.Corners.BottomLeft
                ),
                1,
                it.getThemeColor(R.color.accent_grey)
            )

            binding?.lblShoppingCartItemsCount?.apply {
                background = GradientDrawable().createShape(
                    it,
                    1,
                    it.getThemeColor(R.color.orange),
                    0f,
                    1,
                    it.getThemeColor(R.color.white)
                )
            }
        }

        // The wishlist button shows the empty icon normally and the active icon when selected.
        // setProductDetails and the wishlist calls toggle isSelected.
        binding?.btnWishlist?.setupDrawableStatesUI(
            R.drawable.icon_wishlist_empty_big,
            R.drawable.icon_wishlist_active_big
        )

        // Called here for the initial drawable. setupMainButton calls it again whenever it changes
        // the button's icon.
        setAddToCartBtnPadding()

        // The images area takes 40% of the screen height, and the markup image takes 40% of that.
        // Example: a 2000 px tall screen gives 800 px for images and 800 * 40 / 100 = 320 px for
        // the markup.
        val height = resources.displayMetrics.heightPixels
        val requiredHeight = height * 0.4

        binding?.viewImages?.layoutParams?.height = requiredHeight.toInt()

        val markupImageHeight = requiredHeight.toInt() * 40 / 100
        binding?.imgMarkup?.layoutParams?.height = markupImageHeight

        // INVISIBLE rather than GONE keeps the space of these views, so constraints anchored to
        // them do not move. The price and campaign code shows them when the data calls for it.
        binding?.lblDiscount?.visibility = View.INVISIBLE
        binding?.lblInitialPrice?.visibility = View.INVISIBLE
        binding?.btnPlayVideo?.visibility = View.INVISIBLE
        binding?.imgCampaignMarker?.visibility = View.INVISIBLE
        binding?.lblComingSoon?.visibility = View.INVISIBLE

        // The minimum-price row stays hidden until setProductPricesAndDiscount finds a minPrice to
        // show.
        setMinPriceInfoViewVisibility(false)

        // Runs last so the campaign colours and images replace the defaults set above.
        setupCampaignViewsIfNeeded()
    }

    //endregion

    private fun setMinPriceInfoViewVisibility(show : Boolean) {
        // Uses GONE rather than INVISIBLE, so the row takes no space when there is no minimum
        // price.
        binding?.viewMinPrice?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Decides whether campaign styling applies, from the stored campaign and the product. When
     * isDisplayingCampaign is false: no stored campaign gives false; an isBlackFriday campaign
     * with an isBlackFriday product gives true and records the campaign id; any other combination
     * uses shouldUpdateViewsEverywhere. Example: an isBlackFriday campaign with
     * shouldUpdateViewsEverywhere false and a product that is not isBlackFriday gives false, so
     * campaign is cleared. When isDisplayingCampaign is true, campaign is still reloaded but the
     * decision stays as the caller set it.
     */
    private fun checkIfShouldUpdateViewsForCampaign() {
        displayLogMessage("checkIfShouldUpdateViewsForCampaign")
        displayLogMessage("isDisplayingCampaign $isDisplayingCampaign")
        // The campaign is read again from preferences on every call, so changes stored elsewhere
        // are picked up here.
        campaign = PreferencesDataAccess(context).campaign

        if (!isDisplayingCampaign) {
            // The id is cleared first and set again only in the isBlackFriday-product case, so an
            // id left from an earlier product does not linger.
            currentProductCampaignID = null

            campaign?.let {
                if (it.isBlackFriday == true) {
                    if (product?.isBlackFriday == true) {
                        shouldUpdateViews = true
                        currentProductCampaignID = campaign?.id
                    } else {
                        shouldUpdateViews = campaign?.shouldUpdateViewsEverywhere == true
                    }
                } else {
                    shouldUpdateViews = campaign?.shouldUpdateViewsEverywhere == true
                }
            } ?: run {
                shouldUpdateViews = false
            }

            // Keeps the rule that campaign is non-null only while shouldUpdateViews is true.
            if (!shouldUpdateViews) {
                campaign = null
            }
        }
    }

    /**
     * When this fragment is on screen, applies a change in campaign views at once. Otherwise the
     * same two steps, decision first and styling second, are handed to
     * addOrExecuteNotifiedMethodToInvoke.
     */
    fun handleCampaignViewsChanged() {
        if (isCurrentFragmentDisplayed()) {
            checkIfShouldUpdateViewsForCampaign()
            setupCampaignViewsIfNeeded()
        } else {
            addOrExecuteNotifiedMethodToInvoke {
                checkIfShouldUpdateViewsForCampaign()
                setupCampaignViewsIfNeeded()
            }
        }
    }

    /**
     * Chooses a popup for a change in campaign data while the fragment is on screen. If this page
     * shows a campaign whose id equals "previous_campaign_id", the campaign-ended popup carries
     * CUSTOM_POPUP_REQUEST_CAMPAIGN_ENDED. If another previous campaign id is present, the ended
     * popup also names the new stored campaign and carries CUSTOM_POPUP_REQUEST_DATA_CHANGED.
     * Otherwise a new-campaign popup appears only when a campaign is stored. Confirming any of
     * them leads to reloadDataForCampaignChanges through onCustomPopupResponse.
     */
    fun handleCampaignDataChanged() {
        displayLogMessage("handleCampaignDataChanged")
        if (isCurrentFragmentDisplayed()) {
            if (currentProductCampaignID != null) {
                if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_id") == true &&
                    dictCampaignUpdatesNotificationData?.get("previous_campaign_id") as? Int == currentProductCampaignID) {
                    // The title is read only when its key is present, and getStringValue turns it
                    // into text.
                    val campaignTitle = dictCampaignUpdatesNotificationData?.takeIf { it.containsKey("previous_campaign_title") }
                        ?.get("previous_campaign_title")?.let { getStringValue(it) }
                    // A title Summer becomes Summer wrapped in double quotes plus a trailing
                    // space, so it fits into the sentence; without a title the placeholder is
                    // empty.
                    val messageCampaignTitle = if (campaignTitle != null) "\"$campaignTitle\" " else ""
                    context?.let {
                        CustomPopupActivity.showMessagePopup(
                            it,
                            getString(R.string.campaign_ended),
                            getString(R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded, messageCampaignTitle, ""),
                            null,
                            getString(R.string.ok),
                            CUSTOM_POPUP_REQUEST_CAMPAIGN_ENDED,
                            customPopupResultLauncher
                        )
                    }
                    // Returning here keeps the more general previous-campaign branch below from
                    // showing a second popup.
                    return
                }
            }

            // Reached by any previous campaign id that is not the one on this page, including when
            // currentProductCampaignID is null.
            if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_id") == true &&
                dictCampaignUpdatesNotificationData?.get("previous_campaign_id") != null) {
                val campaignTitle = dictCampaignUpdatesNotificationData?.takeIf { it.containsKey("previous_campaign_title") }
                    ?.get("previous_campaign_title")?.let { getStringValue(it) }
                val messageCampaignTitle = if (campaignTitle != null) "\"$campaignTitle\" " else ""
                // Stays empty when no campaign is stored, so the popup then only reports that the
                // old campaign ended.
                var messageNewCampaign = ""
                val campaignInfo = PreferencesDataAccess(context).campaign
                campaignInfo?.let {
                    if (it.campaignTitle != null) {
                        messageNewCampaign = getString(R.string.campaign___is_now_active, it.campaignTitle)
                    } else {
                        messageNewCampaign = getString(R.string.a_new_campaign_is_now_active)
                    }
                }
                context?.let {
                    CustomPopupActivity.showMessagePopup(
                        it,
                        getString(R.string.campaign_ended),
                        getString(R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded, messageCampaignTitle, messageNewCampaign),
                        null,
                        getString(R.string.ok),
                        CUSTOM_POPUP_REQUEST_DATA_CHANGED,
                        customPopupResultLauncher
                    )
                }
                return
            } else {
                val campaignInfo = PreferencesDataAccess(context).campaign
                campaignInfo?.let {
                    var messageActiveCampaign = getString(R.string.there_is_a_new_campaign)
                    it.campaignTitle?.let { campaignTitle ->
                        messageActiveCampaign = getString(R.string.a_new_campaign_started___,campaignTitle)
                    }
                    context?.let {
                        CustomPopupActivity.showMessagePopup(
                            it,
                            getString(R.string.new_campaign),
                            getString(R.string.___some_info_are_not_available_anymore_data_will_be_reloaded, messageActiveCampaign),
                            null,
                            getString(R.string.ok),
                            CUSTOM_POPUP_REQUEST_DATA_CHANGED,
                            customPopupResultLauncher
                        )
                    }
                }
            }
        } else {
            // Deferred to addOrExecuteNotifiedMethodToInvoke. The deferred version shows a popup
            // only for the ended-campaign case and otherwise reloads silently.
            addOrExecuteNotifiedMethodToInvoke {
                handleCampaignDataChangedWhenViewWasNotVisible()
            }
        }
    }

    /**
     * Runs a campaign-data change that arrived while the fragment was not displayed. If the
     * campaign shown on this page is the one that ended, the user is told, and the reload happens
     * when the popup is confirmed. In every other case reloadDataForCampaignChanges runs at once
     * without a popup.
     */
    fun handleCampaignDataChangedWhenViewWasNotVisible() {
        displayLogMessage("handleCampaignDataChangedWhenViewWasNotVisible")
        if (currentProductCampaignID != null) {
            if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_id") == true &&
                dictCampaignUpdatesNotificationData?.get("previous_campaign_id") as? Int == currentProductCampaignID) {
                displayLogMessage("We are displaying campaign that ended")
                val campaignTitle = dictCampaignUpdatesNotificationData?.takeIf { it.containsKey("previous_campaign_title") }
                    ?.get("previous_campaign_title")?.let { getStringValue(it) }
                val messageCampaignTitle = if (campaignTitle != null) "\"$campaignTitle\" " else ""
                context?.let {
                    CustomPopupActivity.showMessagePopup(
                        it,
                        getString(R.string.campaign_ended),
                        getString(R.string.unfortunately___campaign_is_no_longer_active___some_info_is_no_longer_available_page_will_be_reloaded, messageCampaignTitle, ""),
                        null,
                        getString(R.string.ok),
                        CUSTOM_POPUP_REQUEST_CAMPAIGN_ENDED,
                        customPopupResultLauncher
                    )
                }
                return
            }
        }
        // Reached when the page shows no campaign or when the campaign that ended is a different
        // one.
        displayLogMessage("We are not displaying campaign that ended")
        reloadDataForCampaignChanges()
    }

    // Shifts the button text so it stays centered next to the leading drawable
    private fun setAddToCartBtnPadding() {
        // The padding is derived with pxFromDp from the fragment's context, so nothing is done
        // once the fragment is detached.
        if (!isAdded) return

        binding?.btnAddToCart?.let {
            if (!it.compoundDrawables.isNotEmpty()) return
            // Before the first layout the drawable bounds may not be final, so the padding is
            // computed in a one-shot layout listener instead of now.
            if (!ViewCompat.isLaidOut(it) || it.isLayoutRequested) {
                it.addOnLayoutChangeListener(AddToCartLayoutChangeListener(it, this))
            } else {
                val drawableWidth = it.compoundDrawables.first()?.bounds?.width() ?: 0
                val rightPadding =
                    (drawableWidth / 2) + pxFromDp(
                        10,
                        context
                    )

                // If pxFromDp(10, context) gives 20 and the drawable is 48 wide, the padding is 20
                // on the left and 24 + 20 = 44 on the right.
                it.setPadding(
                    pxFromDp(10, context),
                    0,
                    rightPadding,
                    0
                )
            }
        }
    }

    /**
     * View assign and configure methods
     */

    private fun setProductDetails() {
        // Redraws every product-dependent view from the current fields. It is called from
        // onViewCreated, after each fetch and on cart-update notifications. With no product, the
        // whole scrollable content is hidden and nothing else runs.
        if(product == null){
            binding?.swipeRefreshProductDetails?.visibility = View.GONE
            return
        }
        binding?.swipeRefreshProductDetails?.visibility = View.VISIBLE

        // The fetch refills listProductImages in place, so the pager adapter is told that its data
        // changed.
        binding?.viewPagerImages?.adapter?.notifyDataSetChanged()
        // The page indicator appears only for two or more images; INVISIBLE keeps its space when
        // there is a single image.
        binding?.viewImagesIndicator?.visibility = if ((product?.images?.size ?: 0) > 1) View.VISIBLE else View.INVISIBLE

        // An optional overlay image from the product; when it is absent, the view is removed from
        // the layout with GONE.
        val markup = product?.getProductDetailsMarkupImage()
        if(markup != null){
            binding?.imgMarkup?.visibility = View.VISIBLE
            binding?.imgMarkup?.setScaledRemoteImageWithoutPlaceholder(markup)
        }
        else{
            binding?.imgMarkup?.visibility = View.GONE
        }

        // The play button shows only for a non-empty video value, which tapPlayVideo also reads.
        binding?.btnPlayVideo?.visibility = if ((product?.video?.isNotEmpty() == true)) View.VISIBLE else View.GONE
        // The heart button's selected state mirrors isFavourite; the wishlist calls change both
        // together.
        binding?.btnWishlist?.isSelected = product?.isFavourite == true
        binding?.lblProductName?.text = product?.name ?: ""
        // The ID label is written only when an alias id exists; otherwise it keeps whatever text
        // it had.
        product?.productAliasNameId?.let {
            binding?.lblProductID?.text = "${resources.getString(R.string.id)}: $it"
        }

        setProductPricesAndDiscount()

        // stock config
        if(product?.isPreorder == true){
            // Preorder products hide both the rating and the stock label; the stock label stays
            // INVISIBLE rather than GONE.
            binding?.viewRating?.visibility = View.GONE
            binding?.lblStockIndicator?.visibility = View.INVISIBLE
        }
        else{
            binding?.lblStockIndicator?.visibility = View.VISIBLE
            when {
                // Outside preorder, coming-soon products show the no-stock text in red whatever
                // availability the server sends. The later stock block skips them, so this text
                // stays.
                product?.isComingSoon == true -> {
                    binding?.lblStockIndicator?.text = resources.getString(R.string.no_stock)
                    context?.let { binding?.lblStockIndicator?.setTextColor(it.getThemeColor(R.color.stock_info_red)) }
                }
                else -> {
                    // The server's colour comes as hex digits without the leading hash; for
                    // example "2E7D32" is parsed as "#2E7D32".
                    if(product?.availability != null) binding?.lblStockIndicator?.text = product?.availability?.uppercase(Locale.getDefault())
                    if(product?.availabilityColor != null) binding?.lblStockIndicator?.setTextColor(Color.parseColor("#${product?.availabilityColor}"))
                }
            }

            // rating config
            product?.rating?.let {rating ->
                binding?.viewRating?.visibility = View.VISIBLE
                // The rating view is shown and filled only when a rating exists; otherwise its
                // visibility is left as it was.
                binding?.viewRating?.setRating(rating)
            }
        }

        val tProducer = resources.getString(R.string.manufacturer)
        // Falls back to the unavailable-info text when the manufacturer or its name is missing. A
        // manufacturer name N gives the localized label, a colon and N.
        val producer =  product?.manufacturer?.name ?: context?.getString(R.string.unavailable_info)
        val lProducer = "${tProducer}: $producer"
        binding?.lblManufacturer?.text = lProducer

        // This runs after the stock branch above, so its text and color replace what that branch
        // set, except for coming-soon products.
        if (product?.isComingSoon != true) {
            // Here a missing availability falls back to the unavailable-info text instead of
            // leaving the label unchanged.
            binding?.lblStockIndicator?.text = product?.availability?.uppercase(Locale.getDefault())?: context?.getString(R.string.unavailable_info)
            if(product?.availabilityColor != null) binding?.lblStockIndicator?.setTextColor(Color.parseColor("#${product?.availabilityColor}"))
        }

        // The quantity field is reset to 1 on every render. setProductQuantity, called further
        // down, may overwrite it with the cart quantity for resellers with quantity prices.
        binding?.txtQuantity?.setText("1")

        // The warranty line is built only from the category's months. For 24 months it reads the
        // warranty string, 24 and the months string, separated by spaces. Without months, the
        // label's text is set to null.
        val wTime: Int? = product?.category?.warrantyMonths
        var wText: String? = null

        if(wTime != null){
            wText = getString(R.string.warranty) + " " + wTime + " " + getString(R.string.months)
        }

        binding?.lblWarrantyInfo?.text = wText

        // Related products configuration
        setupRelatedProducts()
        val delegate: AppDelegate? = appDelegate

        // setupRelatedProducts, run just above, has created or removed the sliders, so these tag
        // lookups find the sliders that match the current data. When a slider is missing, the
        // calls on it do nothing.
        val recommendationSlider = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)
        // Each slider receives its product list together with the campaign field, which is null
        // whenever campaign styling is off, and the current cart list, so each cell can show its
        // count.
        recommendationSlider?.adapter?.setData(recommendedProducts?.products, campaign)
        recommendationSlider?.adapter?.setCartItemCount(delegate?.listShoppingCartProducts)

        val buyTogetherSlider = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)
        buyTogetherSlider?.adapter?.setData(boughtTogetherProducts?.products, campaign)
        buyTogetherSlider?.adapter?.setCartItemCount(delegate?.listShoppingCartProducts)

        // The product's cart count must be set before setProductQuantity reads product.quantity.
        product?.setProductShoppingCartItemsCount(delegate?.listShoppingCartProducts)

        // The helpers run in this order: quantity badge, main button, variant rows, optional
        // buttons, then campaign styling, which overrides the button colours chosen by
        // setupMainButton. The last call skips the discount setup because
        // setProductPricesAndDiscount, called above, already ran setupProductDiscountViews.
        setProductQuantity()
        setupMainButton()
        setVariantsViews()
        setupDisplayedViews()
        setupCampaignViewsIfNeeded(false)
    }

    /**
     * Redraws the price area. It resets the quantity-prices container, anchors the product name
     * under the final price and removes any view tagged QUANTITY_PRICES_TAG. Coming-soon products
     * show a stock ETA in the final-price label and stop there. Otherwise regular prices are
     * shown, unless the product has both a reseller discount and quantity prices, in which case
     * setQuantityPrices takes over. Then the discount badge is set, and setupProductDiscountViews
     * styles it.
     */
    private fun setProductPricesAndDiscount() {
        displayLogMessage(this, "setProductPricesAndDiscount")
        binding?.viewQuantityPrices?.visibility = View.GONE
        binding?.viewQuantityPrices?.removeAllViews()

        // The name goes under the final price by default; setQuantityPrices moves it under the
        // quantity-prices view when that view is shown.
        safeLet(binding?.lblProductName, binding?.lblFinalPrice) { textViewProductName, textViewFinalPrice ->
            val set = ConstraintSet()
            set.clone(binding?.viewMainContent)

            set.clear(textViewProductName.id, ConstraintSet.TOP)
            set.connect(textViewProductName.id, ConstraintSet.TOP, textViewFinalPrice.id, ConstraintSet.BOTTOM)

            set.applyTo(binding?.viewMainContent)
        }

        // A view with this tag left in scrollMain from an earlier draw is removed, so the old
        // tiers are not kept.
        binding?.scrollMain?.findViewWithTag<View>(QUANTITY_PRICES_TAG)?.let {
            binding?.scrollMain?.removeView(it)
        }

        // For coming-soon products, the regular and quantity prices, the discount and the campaign
        // marker are all skipped, and the min-price row is hidden.
        product?.let { product ->
            if (product.isComingSoon == true) {
                binding?.lblComingSoon?.visibility = View.VISIBLE

                binding?.lblFinalPrice?.visibility = View.VISIBLE
                binding?.lblInitialPrice?.visibility = View.INVISIBLE

                binding?.lblDiscount?.visibility = View.INVISIBLE
                binding?.imgCampaignMarker?.visibility = View.INVISIBLE

                binding?.lblFinalPrice?.text = context?.let {
                    product.getStockEtaSpanBuilder(
                        it,
                        FontSize.MediumBig
                    )
                } ?: ""
                setMinPriceInfoViewVisibility(false)
                return
            }
            product.price?.let { price ->
                if ((price.resellerDiscount == null || price.quantityPrices.isNullOrEmpty())) {
                    context?.let {
                        binding?.lblInitialPrice?.visibility = View.VISIBLE
                        binding?.lblFinalPrice?.visibility = View.VISIBLE

                        val pairStrings = price.getPricesSpannableString(
                            it,
                            null
                        )

                        // The pair holds the initial price first and the final price second.
                        val initialPriceString = pairStrings.first as SpannableStringBuilder
                        val finalPriceString = pairStrings.second as SpannableStringBuilder

                        binding?.lblInitialPrice?.text = initialPriceString
                        binding?.lblFinalPrice?.text = finalPriceString

                        // The minimum price gets the optional label in front and the currency
                        // after it, with LEI when the price has no currency. Only then is the
                        // min-price row shown.
                        price.minPrice?.let { minPrice ->
                            binding?.lblMinPrice?.text =
                                Price.getPriceSpan(
                                    priceValue = minPrice.toDouble(),
                                    fontInfo = Triple(it, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR),
                                    textColor = it.getThemeColor(R.color.blue),
                                    isStrikeThrough = false,
                                    prepend = price.minPriceLabel ?: "",
                                    append = " ${price.currency ?: "LEI"}"
                                )
                            setMinPriceInfoViewVisibility(true)
                        }
                    }
                } else {
                    setQuantityPrices()
                }

                // The badge is hidden first and shown only when a discount text is produced.
                binding?.lblDiscount?.visibility = View.INVISIBLE
                context?.let { context ->
                    if (price.hasQuantityPrices == false) {
                        price.getDiscountSpannableString(
                            context,
                            context.getThemeColor(R.color.white),
                            FontSize.Huge
                        )?.let { discountString ->
                            binding?.lblDiscount?.visibility = View.VISIBLE
                            binding?.lblDiscount?.text = discountString
                            // Size the badge for the widest discount text it may show
                            val worstDiscountSpannableString =
                                SpannableStringBuilder("-99%")
                            worstDiscountSpannableString.setPersonalizedFont(
                                context,
                                FontSize.Huge,
                                PersonalizedFont.PT_SANS_BOLD
                            )
                            (binding?.lblDiscount?.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                                // The width is the measured width of "-99%" plus 30, passed
                                // through pxFromDp; for example, a measured width of 40 gives 70
                                // before conversion. The same width is used for every discount
                                // value, so the badge does not change size between products.
                                it.width =
                                    (30 + worstDiscountSpannableString.getTextWidth()).toInt().pxFromDp(context)
                                binding?.lblDiscount?.layoutParams = it
                            }
                        }
                    }
                }

                // Runs after the badge's visibility is settled, because setupProductDiscountViews
                // shows the campaign marker only when the badge is visible.
                setupProductDiscountViews()
            }
        }

        // Without a price, nothing above touched the badge or the marker, so both are hidden here.
        if (product?.price == null) {
            binding?.lblDiscount?.visibility = View.INVISIBLE
            binding?.imgCampaignMarker?.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the tiered prices in place of the regular price labels. The highlighted tier comes
     * from product.getCurrentQuantityPrice(appDelegate), which depends on the shared cart state.
     * Afterwards the product name is re-anchored under the quantity-prices view; this re-anchoring
     * runs even when there are no quantity prices.
     */
    private fun setQuantityPrices() {
        val quantityPrices = product?.price?.quantityPrices
        val selectedQuantityPrice = product?.getCurrentQuantityPrice(appDelegate)
        if (quantityPrices != null && product?.price != null) {
            binding?.lblInitialPrice?.visibility = View.GONE
            binding?.lblFinalPrice?.visibility = View.GONE
            binding?.viewQuantityPrices?.visibility = View.VISIBLE
            setMinPriceInfoViewVisibility(false)
            binding?.viewQuantityPrices?.createQuantityPricesViews(
                product!!.price!!,
                selectedQuantityPrice,
                true
            )
        }

        safeLet(binding?.lblProductName, binding?.viewQuantityPrices) { textViewProductName, viewQuantityPrices ->
            val set = ConstraintSet()
            set.clone(binding?.viewMainContent)

            set.clear(textViewProductName.id, ConstraintSet.TOP)
            set.connect(textViewProductName.id, ConstraintSet.TOP, viewQuantityPrices.id, ConstraintSet.BOTTOM)

            set.applyTo(binding?.viewMainContent)
        }
    }

    // region Product Quantity

    private fun setProductQuantity() {
        // Shows how many of this product are already in the cart, as a badge. It appears only for
        // buyable products with a positive cart count; otherwise the badge is GONE.
        if (product?.isBuyable != true) {
            binding?.lblShoppingCartItemsCount?.visibility = View.GONE

            return
        }

        val productQuantity = product?.quantity ?: 0
        if (productQuantity > 0) {
            context?.run {
                binding?.lblShoppingCartItemsCount?.visibility = View.VISIBLE
                val spannableString = SpannableString("${product?.quantity}")
                spannableString.setPersonalizedFont(this, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD)
                binding?.lblShoppingCartItemsCount?.text = spannableString
                // Example: a measured text width of 25 gives 35, which is above 20, so 35 is
                // converted. A width of 6 gives 16, so the minimum of 20 is converted instead.
                var minimumQuantityWidth = spannableString.getTextWidth() + 10f

                minimumQuantityWidth = if (minimumQuantityWidth > 20f) {
                    minimumQuantityWidth.pxFromDp(context)
                } else {
                    20f.pxFromDp(context)
                }

                // Example: a 60 px badge has its anchor at 30 px. With a 45 px horizontal margin
                // the end margin becomes 45 - 30 = 15 px, which puts the badge centre 45 px from
                // the end. A badge wider than twice the margin gets an end margin of 0.
                val anchorPoint = minimumQuantityWidth / 2

                // The 15 dp value is only a fallback; whenever resources are reachable, the
                // dimension resource replaces it.
                var horizontalMargin = 15f.pxFromDp(context);

                context?.resources?.run {
                    horizontalMargin = getDimensionPixelSize(R.dimen.view_add_to_cart_horizontal_margin).toFloat()
                }

                // Shift the counter so that its centre stays within the button's horizontal margin
                var sideMargin = if (anchorPoint < horizontalMargin) {
                    horizontalMargin - anchorPoint
                } else {
                    0f
                }

                if (sideMargin < 0) {
                    sideMargin = 0f
                }

                // Width and margin are applied only when the badge's layout params are
                // ConstraintLayout params.
                val lp = binding?.lblShoppingCartItemsCount?.layoutParams as? ConstraintLayout.LayoutParams
                lp?.run {
                    width = minimumQuantityWidth.toInt()
                    marginEnd = sideMargin.toInt()
                    binding?.lblShoppingCartItemsCount?.layoutParams = lp
                }
            }

            // For resellers with quantity prices, the quantity field is prefilled with the cart
            // quantity, replacing the 1 set by setProductDetails.
            if (product?.hasQuantityPricesAndUserIsReseller() == true) {
                val minimumQuantity = product?.quantity

                minimumQuantity?.run {
                    binding?.txtQuantity?.setText("$minimumQuantity")
                }
            }

        } else {
            binding?.lblShoppingCartItemsCount?.visibility = View.GONE
        }
    }

    // endregion

    // region Main Button

    private fun setupMainButton() {
        // Sets the main button and the quantity controls from the product's state. Buyable
        // products get the quantity controls and a blue cart button, orange with a preorder icon
        // for preorders, with the button's start attached to the decrease button. Other products
        // lose the quantity controls and get a dark grey stock-alert button that starts at the
        // container's edge. setupMainButtonForCampaignIfNeeded may later restyle the buyable
        // cases.
        displayLogMessage("setupMainButton")

        // The preorder date is hidden first and shown again only for a preorder product that has
        // an arrival date.
        binding?.lblPreorderDate?.visibility = View.GONE
        if (product?.isBuyable == true) {
            var title = ""
            var icon = R.drawable.icon_shopping_cart_white
            var backgroundId = R.color.blue
            binding?.txtQuantity?.isEnabled = true
            binding?.txtQuantity?.visibility = View.VISIBLE
            binding?.btnIncreaseQuantity?.visibility = View.VISIBLE
            binding?.btnDecreaseQuantity?.visibility = View.VISIBLE

            val isPreordered = product?.isPreorder == true

            // A non-preorder product with quantity prices and a reseller discount gets the
            // change-quantity title, a preorder gets the preorder title, and everything else gets
            // add to cart. Only the preorder case changes the icon and colour.
            title = if (!isPreordered &&
                product?.price?.quantityPrices?.isNullOrEmpty() == false &&
                product?.price?.resellerDiscount != null
            ) {
                resources.getString(R.string.change_quantity)
            } else {
                if (product?.isPreorder == true) {
                    icon = R.drawable.icon_preorder_cart_white
                    backgroundId = R.color.preorder_default_orange
                    product?.preOrderArrivalDate?.let { preOrderArrivalDate ->
                        binding?.lblPreorderDate?.visibility = View.VISIBLE
                        binding?.lblPreorderDate?.text =
                            resources.getString(R.string.delivery_starting, preOrderArrivalDate)
                    }
                    resources.getString(R.string.preorder)
                } else {
                    resources.getString(R.string.add_to_cart)
                }
            }

            binding?.btnAddToCart?.text = title

            binding?.btnAddToCart?.setupDrawable(icon, Constants.Position.Start)

            // The button's start is attached to the decrease button, so the quantity controls sit
            // before it.
            val constraintSetLeft = ConstraintSet()
            constraintSetLeft.clone(binding?.viewAddToCart)
            constraintSetLeft.connect(R.id.btnAddToCart, ConstraintSet.START, R.id.btnDecreaseQuantity, ConstraintSet.END, 0)
            constraintSetLeft.applyTo(binding?.viewAddToCart)

            context?.run {
                binding?.btnAddToCart?.setTextColor(this.getThemeColor(R.color.white))
                binding?.btnAddToCart?.background = this.let {
                    GradientDrawable().createShape(
                        context,
                        0,
                        this.getThemeColor(backgroundId),
                        5f,
                        arrayOf(Constants.Corners.TopRight, Constants.Corners.BottomRight)
                    )
                }
            }
        } else {
            binding?.txtQuantity?.isEnabled = false
            binding?.txtQuantity?.visibility = View.GONE
            binding?.btnIncreaseQuantity?.visibility = View.GONE
            binding?.btnDecreaseQuantity?.visibility = View.GONE
            // The text tells whether an alert already exists; tapAddToCart opens the stock-alert
            // screen only when none exists.
            if (product?.hasStockAlert == true) {
                binding?.btnAddToCart?.text = context?.getString(R.string.has_stock_alert)
            } else {
                binding?.btnAddToCart?.text = context?.getString(R.string.stock_alert)?.uppercase(Locale.getDefault())
            }
            binding?.btnAddToCart?.setupDrawable(R.drawable.icon_notification_white, Constants.Position.Start)


            // With the quantity controls gone, the button's start moves to the container's start,
            // so the button fills the row.
            val constraintSetCenter = ConstraintSet()
            constraintSetCenter.clone(binding?.viewAddToCart)
            constraintSetCenter.connect(R.id.btnAddToCart, ConstraintSet.START, R.id.viewAddToCart, ConstraintSet.START, 0)
            constraintSetCenter.applyTo(binding?.viewAddToCart)

            context?.run {
                binding?.btnAddToCart?.setTextColor(this.getThemeColor(R.color.white))
                binding?.btnAddToCart?.background = this.let {
                    GradientDrawable().createShape(context, 0, this.getThemeColor(R.color.dark_grey), 5f)
                }
            }
        }
        // The padding is recomputed because the icon set above may differ in width from the
        // previous one.
        setAddToCartBtnPadding()
    }

    // endregion

    private fun setVariantsViews() {
        // Rebuilds the variant rows from product.variants. All children except the divider are
        // removed. Each variant with a non-empty name and options then becomes a row with a name
        // label and a horizontally scrolling list of option cells. Rows are stacked by top margins
        // taken from accumulatedHeights. After layout, a row whose estimated width exceeds the
        // screen gets an arrow button, and a selected option is scrolled into view.
        binding?.viewProductVariants?.let { viewProductVariants ->
            binding?.viewMain?.let { viewMain ->  // builds the added items with correct id so that the ConstraintSet would work
                // remove all the views except the divider
                var index = 0
                // Removing a child shifts the later ones down by one, so the index moves forward
                // only when the current child is kept, which is the divider.
                while (index < viewProductVariants.childCount) {
                    val view = viewProductVariants.getChildAt(index)
                    var shouldApply = true
                    view?.let {
                        if (view.id != R.id.viewProductVariantsDivider) {
                            viewProductVariants.removeView(view)
                            shouldApply = false
                        }
                    }

                    if (shouldApply)
                        index++
                }

                // The divider is shown again only when at least one variant has a name.
                binding?.viewProductVariantsDivider?.visibility = View.GONE
                product?.variants?.let { variants ->
                    if (variants.count { !it.name.isNullOrEmpty() } != 0) {
                        binding?.viewProductVariantsDivider?.visibility = View.VISIBLE
                        context?.let { context ->
                            var accumulatedHeights = 0
                            // Variants without a name or without options are skipped and add no
                            // height.
                            variants.forEachIndexed { variantIdx, variant ->
                                variant.name?.let { variantName ->
                                    variant.options?.let { options ->
                                        if (variantName.isNotEmpty() && options.isNotEmpty()) {
                                            // Example: a first row of text-only options is 35 + 20
                                            // = 55 dp tall, so after it accumulatedHeights is 0 +
                                            // 55 + 50 = 105, and the second row starts 105 + 10 =
                                            // 115 dp from the top.
                                            accumulatedHeights += if (variantIdx != 0) 10 else 0

                                            // Each view gets a generated id because ConstraintSet
                                            // connects views by id.
                                            val variantView = ConstraintLayout(context).apply { // this will be the main vieww
                                                id = View.generateViewId()
                                                setBackgroundColor(getThemeColor(context, R.color.medium_grey))
                                                layoutParams =
                                                    ConstraintLayout.LayoutParams(
                                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                                                    )
                                            }

                                            val variantNameTV = TextView(context).apply {
                                                id = View.generateViewId()

                                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                                                gravity = Gravity.START
                                                setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

                                                setTextColor(getThemeColor(context, R.color.smooth_black))
                                                setLines(1)
                                                text = "${variant.name ?: ""}:"
                                            }

                                            val scrollView = HorizontalScrollView(context).apply {
                                                id = View.generateViewId()
                                                // The scroll view and its arrow button share the
                                                // variant index as their tag.
                                                tag = variantIdx

                                                isSmoothScrollingEnabled = true
                                                isHorizontalScrollBarEnabled = false
                                                layoutParams =
                                                    ConstraintLayout.LayoutParams(
                                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                                                    )
                                            }

                                            val horizontalLayout = LinearLayout(context).apply {
                                                layoutParams =
                                                    LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.MATCH_PARENT
                                                    )
                                                orientation = LinearLayout.HORIZONTAL
                                            }

                                            scrollView.addView(horizontalLayout)

                                            // adding created view hierarchy to the views
                                            variantView.addView(variantNameTV)
                                            variantView.addView(scrollView)

                                            viewProductVariants.addView(variantView)

                                            // place the row below the previous ones, spanning its parent
                                            ConstraintSet().apply {
                                                clone(viewProductVariants)
                                                // Each row is pinned to the parent's top with the
                                                // accumulated offset rather than chained to the
                                                // previous row.
                                                connect(variantView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(accumulatedHeights, context))
                                                connect(variantView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                                connect(variantView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                                            }.applyTo(viewProductVariants)

                                            var scrollViewHeight = 35 // we set this later

                                            // NOW SETTING CONSTRAINTS
                                            // constraints of the name and the scroll view, applied once the options are added
                                            val variantConstraintSet = ConstraintSet()
                                            variantConstraintSet.apply {
                                                // The name label sits a fixed 15 dp below the row's
                                                // top and 24 dp from its start, and the options list
                                                // sits 10 dp under the label.
                                                val realAccumulatedHeigth = 15
                                                connect(variantNameTV.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(realAccumulatedHeigth, context))
                                                connect(variantNameTV.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(24, context))
                                                constrainHeight(variantNameTV.id, pxFromDp(25, context))

                                                connect(scrollView.id, ConstraintSet.TOP, variantNameTV.id, ConstraintSet.BOTTOM, pxFromDp(10, context))
                                                connect(scrollView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                                connect(scrollView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                                            }

                                            //NOW THE OPTIONS
                                            var selectedOption: View? = null

                                            // Estimated content width in dp, starting at 10; each
                                            // option adds its own width plus 16 for spacing.
                                            // Example: three text options of widths 65, 65 and 110
                                            // give 10 + 65 + 16 + 65 + 16 + 110 + 16 = 298.
                                            var horizontalViewsWidth = 10
                                            options.forEachIndexed { optionIdx, option ->
                                                var optionHeigth = 35
                                                val optionView = ConstraintLayout(context).apply { // this will be the main vieww
                                                    id = View.generateViewId()
                                                    tag = optionIdx
                                                    setBackgroundColor(getThemeColor(context, R.color.transparent))
                                                    // Only the first option gets a 10 dp left padding;
                                                    // every option gets 16 dp on the right.
                                                    setPadding(10.takeIf { optionIdx == 0 }?.let { pxFromDp(it, context) } ?: 0,0, // with or without left margin
                                                        pxFromDp(16, context), 0
                                                    )
                                                    // Tapping an option loads that option's product
                                                    // through tapProductVariant.
                                                    setOnClickListener {
                                                        tapProductVariant(option)
                                                    }
                                                }

                                                val variantOptionTV = TextView(context).apply {
                                                    id = View.generateViewId()

                                                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                                                    gravity = Gravity.CENTER
                                                    setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
                                                    setLines(1)

                                                    text = option.value ?: ""
                                                    layoutParams =
                                                        ConstraintLayout.LayoutParams(
                                                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                                                        )

                                                    // Selected options are drawn in blue and all others
                                                    // in dark grey; the border colour below follows the
                                                    // same rule.
                                                    setTextColor(
                                                        getThemeColor(context, R.color.blue.takeIf {
                                                            option.isSelected == true
                                                        } ?: R.color.dark_grey))
                                                }

                                                // throw in additional imageview
                                                if (option.image != null) {
                                                    // The image view starts with the placeholder. The
                                                    // remote image is loaded only when getImageURL
                                                    // returns a URL for the option's image and product
                                                    // id.
                                                    val variantImageView = ImageView(context).apply {
                                                        id = View.generateViewId()
                                                        elevation = 4f
                                                        setBackgroundColor(getThemeColor(context, R.color.dark_blue))
                                                        setImageResource(R.drawable.placeholder)
                                                        setPadding(pxFromDp(5, context), pxFromDp(5, context), pxFromDp(5, context), pxFromDp(5, context))

                                                        option.image?.let { strData ->
                                                            getImageURL(
                                                                strData,
                                                                Constants.ImageSize.Small,
                                                                "products",
                                                                option.productId
                                                            )?.let { url ->
                                                                setRemoteImage(url)
                                                            }
                                                        }
                                                        background = createShape(
                                                            GradientDrawable(), context, 0, getThemeColor(context, R.color.white),
                                                            5f, 1,
                                                            getThemeColor(context,
                                                                R.color.blue.takeIf {
                                                                    option.isSelected == true
                                                                } ?: R.color.variant_border_grey))
                                                    }

                                                    optionView.addView(variantImageView)
                                                    optionView.addView(variantOptionTV)

                                                    ConstraintSet().apply {
                                                        clone(optionView)

                                                        // An image option is 35 + 86 = 121 dp tall, and it
                                                        // adds 80 dp to the estimated row width.
                                                        optionHeigth += 86
                                                        horizontalViewsWidth += 80
                                                        connect(variantImageView.id, ConstraintSet.START, optionView.id, ConstraintSet.START, pxFromDp(3, context))
                                                        connect(variantImageView.id, ConstraintSet.END, optionView.id, ConstraintSet.END, pxFromDp(3, context))
                                                        connect(variantImageView.id, ConstraintSet.TOP, optionView.id, ConstraintSet.TOP)
                                                        constrainHeight(variantImageView.id, pxFromDp(80, context))
                                                        constrainWidth(variantImageView.id, pxFromDp(80, context))

                                                        connect(variantOptionTV.id, ConstraintSet.START, optionView.id, ConstraintSet.START)
                                                        connect(variantOptionTV.id, ConstraintSet.END, optionView.id, ConstraintSet.END)
                                                        connect(variantOptionTV.id, ConstraintSet.BOTTOM, optionView.id, ConstraintSet.BOTTOM, pxFromDp(5, context))
                                                        connect(variantOptionTV.id, ConstraintSet.TOP, variantImageView.id, ConstraintSet.BOTTOM, pxFromDp(10, context))
                                                        constrainHeight(variantOptionTV.id, pxFromDp(25, context))
                                                    }.applyTo(optionView)
                                                } else {
                                                    // setting the elevation
                                                    variantOptionTV.elevation = 4f
                                                    // A text-only option gets the white box with the
                                                    // coloured border on the label itself.
                                                    variantOptionTV.background = createShape(
                                                        GradientDrawable(), context, 0, getThemeColor(context, R.color.white),
                                                        5f, 1,
                                                        getThemeColor(context,
                                                            R.color.blue.takeIf {
                                                                option.isSelected == true
                                                            } ?: R.color.variant_border_grey))

                                                    // the title has no image, so use a min width asthetically
                                                    // calculate the optimal width for this based on text
                                                    val textWidthSpannable: Spannable = SpannableString(option.value ?: "")
                                                    setPersonalizedFont(
                                                        textWidthSpannable,
                                                        context,
                                                        FontSize.Medium,
                                                        PersonalizedFont.PT_SANS_REGULAR
                                                    )

                                                    // The label width is the text width plus 20, with a
                                                    // minimum of 65. Example: text 30 wide gives 50, so
                                                    // 65 is used; text 90 wide gives 110.
                                                    val widthOfTV = textWidthSpannable.getTextWidth() + 20
                                                    horizontalViewsWidth += widthOfTV.takeIf { it > 65 }?.toInt() ?: 65
                                                    optionView.addView(variantOptionTV)

                                                    ConstraintSet().apply {
                                                        clone(optionView)
                                                        constrainHeight(variantOptionTV.id, pxFromDp(35, context))
                                                        constrainWidth(variantOptionTV.id, pxFromDp(widthOfTV.takeIf { it > 65 }?.toInt() ?: 65, context))
                                                        connect(variantOptionTV.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(3, context))
                                                        connect(variantOptionTV.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(3, context))
                                                        connect(variantOptionTV.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(3, context))
                                                        connect(variantOptionTV.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pxFromDp(3, context))
                                                    }.applyTo(optionView)
                                                }

                                                // remember the selected item so that it can be scrolled into view
                                                if (option.isSelected == true) {
                                                    selectedOption = optionView
                                                }

                                                // the scroll view takes the height of the last option
                                                scrollViewHeight = optionHeigth + 20

                                                horizontalLayout.addView(optionView)

                                                // padding between cells
                                                horizontalViewsWidth += 16
                                            } // end end adding each option of this variant

                                            // applying the name and scroll view constraint set previously set
                                            variantConstraintSet.constrainHeight(scrollView.id, pxFromDp(scrollViewHeight, context))
                                            // The name and scroll-view constraints are applied
                                            // only now, after the loop has fixed scrollViewHeight.
                                            // For example, a row of text options gets 35 + 20 = 55
                                            // dp.
                                            variantConstraintSet.applyTo(variantView)

                                            // wait a bit for the viewMain to get a width
                                            // and only add the scrollthrough option if the options are wider
                                            viewMain.post {
                                                // Posted, so the width is read later on the main
                                                // thread. The comparison uses viewMain's width in px
                                                // against the estimate converted from dp.
                                                val availableWidth = viewMain.width

                                                scrollView.requestLayout() // recalculate values of the scroll view

                                                //adding the scroll through option
                                                if (availableWidth < pxFromDp(horizontalViewsWidth, context)) {
                                                    // The arrow is added only when the options do not
                                                    // fit. It sits at the row's end, vertically centred
                                                    // on the name label, and is 48 dp wide.
                                                    val scrollThroughOption = ImageButton(context).apply {
                                                        id = ViewGroup.generateViewId()
                                                        tag = variantIdx

                                                        setBackgroundColor(getThemeColor(context, R.color.transparent))
                                                        setImageDrawable(getThemeDrawable(context, R.drawable.icon_arrow_right_blue_thick))
                                                        setOnClickListener { tapScrollThroughOption(scrollView) }
                                                    }

                                                    variantView.addView(scrollThroughOption)

                                                    ConstraintSet().apply {
                                                        clone(variantView)

                                                        connect(scrollThroughOption.id, ConstraintSet.END, variantView.id, ConstraintSet.END)
                                                        connect(scrollThroughOption.id, ConstraintSet.TOP, variantNameTV.id, ConstraintSet.TOP)
                                                        connect(scrollThroughOption.id, ConstraintSet.BOTTOM, variantNameTV.id, ConstraintSet.BOTTOM)

                                                        constrainWidth(scrollThroughOption.id, pxFromDp(48, context))
                                                    }.applyTo(variantView)
                                                }
                                            }

                                            // scroll to the selected option, if there is one
                                            selectedOption?.let { selectedOption ->
                                                if (ViewCompat.isLaidOut(horizontalLayout) && !horizontalLayout.isLayoutRequested) {
                                                    // if the options container was already laid out (measured), we can easily obtain the dimensions and scroll to it
                                                    if ((selectedOption.x.toInt() < scrollView.scrollX || selectedOption.x.toInt() + selectedOption.width > scrollView.scrollX + scrollView.width)) { // only if the option is not visible
                                                        // Scrolls when the selected option lies wholly or
                                                        // partly outside the visible range. Example: with
                                                        // scrollX 0 and a 300 px wide scroll view, an option
                                                        // at x 280 that is 60 px wide ends at 340, so the
                                                        // view scrolls to 280.
                                                        scrollView.scrollTo(selectedOption.x.toInt(), 0) // just scroll the container
                                                    }

                                                } else {
                                                    // if the options container was not laid out (measured), we can add an OnLayoutChangeListener to
                                                    // be notified when the layout is complete, and obtain the updated measurements then
                                                    horizontalLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                                        override fun onLayoutChange(v: View,
                                                                                    left: Int,
                                                                                    top: Int,
                                                                                    right: Int,
                                                                                    bottom: Int,
                                                                                    oldLeft: Int,
                                                                                    oldTop: Int,
                                                                                    oldRight: Int,
                                                                                    oldBottom: Int) {
                                                            // the listener is only needed for the first layout
                                                            v.removeOnLayoutChangeListener(this)
                                                            if ((selectedOption.x.toInt() < scrollView.scrollX || selectedOption.x.toInt() + selectedOption.width > scrollView.scrollX + scrollView.width)) { // only if the option is not visible
                                                                scrollView.scrollTo(selectedOption.x.toInt(), 0) // just scroll the container
                                                            }
                                                        }
                                                    })
                                                }
                                            }

                                            // Each row adds its option height plus 50 to the
                                            // offset of the rows after it.
                                            accumulatedHeights += scrollViewHeight + 50
                                        }
                                    }
                                }
                            }

                            // The container is made visible here, once the rows have been built.
                            binding?.viewProductVariants?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }

    // Applies campaign colours to the quantity buttons, the cart counter and the main button.
    private fun setupCampaignViewsIfNeeded(shouldSetupDiscount: Boolean = true) {

        // setupMainButton runs first so the button is back at its defaults before any campaign
        // colour is applied. The quantity buttons and the cart badge get orange and white unless
        // shouldUpdateViews is true and the campaign supplies colours.
        displayLogMessage("setupCampaignViewsIfNeeded")

        setupMainButton()

        context?.let { contextInLet ->

            displayLogMessage("context is not null")

            (binding?.btnIncreaseQuantity?.background as? LayerDrawable)?.let {
                // Sets default orange on both quantity buttons when their background is a
                // LayerDrawable; any other background type is left alone.
                it.setSolidColor(getThemeColor(contextInLet, R.color.orange))
            }

            (binding?.btnDecreaseQuantity?.background as? LayerDrawable)?.let {
                it.setSolidColor(getThemeColor(contextInLet, R.color.orange))
            }

            // The badge colours fall back to orange and white when styling is off or the campaign
            // leaves them unset.
            binding?.lblShoppingCartItemsCount?.background = GradientDrawable().createShape(
                contextInLet,
                1,
                if (shouldUpdateViews) {
                    if (campaign?.shoppingCartCountBackgroundColor != null) {
                        Color.parseColor(campaign?.shoppingCartCountBackgroundColor)
                    } else {
                        getThemeColor(contextInLet, R.color.orange)
                    }
                } else {
                    getThemeColor(contextInLet, R.color.orange)
                },
                0f,
                1,
                if (shouldUpdateViews) {
                    if (campaign?.shoppingCartCountTextColor != null) {
                        Color.parseColor(campaign?.shoppingCartCountTextColor)
                    } else {
                        getThemeColor(contextInLet, R.color.white)
                    }
                } else {
                    getThemeColor(contextInLet, R.color.white)
                },
            )

            binding?.lblShoppingCartItemsCount?.setTextColor(
                if (shouldUpdateViews) {
                    if (campaign?.shoppingCartCountTextColor != null) {
                        Color.parseColor(campaign?.shoppingCartCountTextColor)
                    } else {
                        getThemeColor(contextInLet, R.color.white)
                    }
                } else {
                    getThemeColor(contextInLet, R.color.white)
                },
            )

            // The campaign colour for the quantity buttons replaces the orange set above only when
            // the campaign provides one.
            if (shouldUpdateViews) {
                campaign?.quantityButtonsDefaultColor?.let { quantityCampaignColor ->
                    (binding?.btnDecreaseQuantity?.background as? LayerDrawable)
                        ?.setSolidColor(Color.parseColor(quantityCampaignColor))
                    (binding?.btnIncreaseQuantity?.background as? LayerDrawable)
                        ?.setSolidColor(Color.parseColor(quantityCampaignColor))
                }
            }
        }

        // Receives the campaign field, which is null unless shouldUpdateViews is true.
        setupMainButtonForCampaignIfNeeded(campaign)
        // setProductDetails passes false here because setProductPricesAndDiscount already ran
        // setupProductDiscountViews.
        if (shouldSetupDiscount) setupProductDiscountViews()

        // The sliders' campaign is refreshed on every styling pass.
        reloadRelatedProductsViews()
    }

    /**
     * Unlike the page, the sliders ignore the product-specific campaign. Example: a stored
     * isBlackFriday campaign with shouldUpdateViewsEverywhere false styles this page for an
     * isBlackFriday product but gives the sliders null.
     */
    private fun reloadRelatedProductsViews() {

        // The sliders use the stored campaign only when it applies to all views
        val currentCampaign: Campaign? = PreferencesDataAccess(context).campaign
            ?.takeIf { it.shouldUpdateViewsEverywhere == true }

        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderViewType.RECOMMENDED_PRODUCTS)?.adapter
            ?.campaign = currentCampaign

        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(
            ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)?.adapter
            ?.campaign = currentCampaign
    }

    /**
     * Restyles the main button for the campaign. Buyable preorders keep the orange preorder look
     * with the preorder icon. Other buyable products take the campaign's background, remote cart
     * icon (with the white cart icon as fallback) and text colour, each only when provided.
     * Non-buyable products get the dark grey button.
     */
    private fun setupMainButtonForCampaignIfNeeded(campaign: Campaign?) {

        displayLogMessage("setupMainButtonForCampaignIfNeeded")

        // Returns when shouldUpdateViews is false or there is no campaign, leaving
        // setupMainButton's styling in place.
        if (!shouldUpdateViews || campaign == null) return

        if (product?.isBuyable == true && product?.isPreorder == true) {
            context?.let { context ->
                binding?.btnAddToCart?.background = GradientDrawable().createShape(
                    getContext(),
                    0,
                    getThemeColor(context, R.color.preorder_default_orange),
                    5f,
                    arrayOf(Constants.Corners.TopRight, Constants.Corners.BottomRight)
                )
            }
            binding?.run {
                btnAddToCart.setupDrawableForStates(
                    R.drawable.icon_preorder_cart_white,
                    R.drawable.icon_preorder_cart_white,
                    Constants.Position.Start
                )
            }
        } else if (product?.isBuyable == true) {
            // Each campaign value is applied only when present, so a missing one leaves what
            // setupMainButton set.
            campaign.addToCartBackgroundColor?.let {
                binding?.btnAddToCart?.background = GradientDrawable().createShape(
                    getContext(),
                    0,
                    Color.parseColor(it),
                    5f,
                    arrayOf(Constants.Corners.TopRight, Constants.Corners.BottomRight)
                )
            }

            campaign.imgProductDetailsShoppingCart?.let {
                binding?.btnAddToCart?.setRemoteCompoundDrawableWithIntrinsicBounds(
                    it,
                    R.drawable.icon_shopping_cart_white,
                    Constants.Position.Start
                )
            }

            campaign.addToCartTextColor?.let { campaignTextColor ->
                binding?.btnAddToCart?.setTextColor(Color.parseColor(campaignTextColor))
            }
        } else {
            context?.let { context ->
                binding?.btnAddToCart?.background = GradientDrawable().createShape(
                    getContext(),
                    0,
                    getThemeColor(context, R.color.dark_grey),
                    5f
                )
            }
        }
    }

    /**
     * Styles the discount badge and the campaign marker; the marker is hidden first. When
     * shouldUpdateViews is true and a campaign exists, the badge text and background take the
     * campaign colours or white and blue defaults. Round corners split the shape between the badge
     * (top corners) and the marker (bottom corners). The marker image is shown only when the badge
     * is visible and the campaign has a marker image.
     */
    private fun setupProductDiscountViews() {
        displayLogMessage(this, "setupProductDiscountViews")
        binding?.imgCampaignMarker?.visibility = View.GONE
        val newDiscount = SpannableStringBuilder("-99%").apply {
            setPersonalizedFont(this, context, FontSize.Huge, PersonalizedFont.PT_SANS_BOLD)
        }
        // The label is sized for the widest discount only when both the main content and the label are bound.
        safeLet(binding?.viewMainContent, binding?.lblDiscount, ProductDiscountViewsSetup(newDiscount, this))

        if (shouldUpdateViews) {
            campaign?.let { campaign ->
                val setRoundCorners = campaign.shouldSetRoundCornersToCampaignMarker ?: false


                context?.let { context ->
                    displayLogMessage(this, "has context")
                    if (campaign.discountTextColor != null) {
                        displayLogMessage(this, "discountTextColor != null")
                        binding?.lblDiscount?.apply { setSpannedTextColor(color = Color.parseColor(campaign.discountTextColor)) }
                    } else {
                        displayLogMessage(this, "discountTextColor is null")
                        binding?.lblDiscount?.apply { setSpannedTextColor(color = getThemeColor(context, R.color.white)) }
                    }

                    // The background colour's alpha comes from discountBackgroundOpacity, with 1.0
                    // used when none is given.
                    val discountBackgroundColor = if (campaign.discountBackgroundColor != null) {
                        ColorUtils.setAlphaComponent(Color.parseColor(campaign.discountBackgroundColor), getAlpha(campaign.discountBackgroundOpacity ?: 1.0))
                    } else {
                        getThemeColor(context, R.color.blue)
                    }

                    // Without round corners, the marker loses any earlier background and clipping.
                    if (!setRoundCorners) {
                        binding?.lblDiscount?.background = GradientDrawable().createShape(
                            context,
                            0,
                            discountBackgroundColor,
                            3f
                        )

                        binding?.imgCampaignMarker?.background = null
                        binding?.imgCampaignMarker?.clipToOutline = false

                    } else {
                        binding?.lblDiscount?.background = GradientDrawable().createShape(
                            context,
                            0,
                            discountBackgroundColor,
                            3f,
                            arrayOf(Constants.Corners.TopLeft, Constants.Corners.TopRight)
                        )

                        binding?.imgCampaignMarker?.background = GradientDrawable().createShape(
                            context,
                            0,
                            getThemeColor(context, R.color.transparent),
                            3f,
                            arrayOf(Constants.Corners.BottomRight, Constants.Corners.BottomLeft)
                        )

                        // clipToOutline makes the marker image follow the rounded bottom corners
                        // of its background.
                        binding?.imgCampaignMarker?.clipToOutline = true
                    }
                }

                // The marker depends on the badge being visible, which setProductPricesAndDiscount
                // decides before calling here.
                val hasDiscount = binding?.lblDiscount?.isVisible ?: false
                if (hasDiscount && campaign.imgCampaignMarker != null) {
                    displayLogMessage(this, "set campaign marker")
                    binding?.imgCampaignMarker?.setScaledRemoteImageWithoutPlaceholder(imageURL = campaign.imgCampaignMarker!!)
                    binding?.imgCampaignMarker?.visibility = View.VISIBLE

                } else if (hasDiscount) {
                    displayLogMessage(this, "campaign marker is null")
                    binding?.imgCampaignMarker?.visibility = View.GONE

                } else {
                    displayLogMessage(this, "there is no discount")
                    binding?.imgCampaignMarker?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * The optional info buttons show only when their data exists; compatibilities also needs a
     * non-empty list.
     */
    private fun setupDisplayedViews() {
        binding?.btnCharacteristics?.isVisible = product?.characteristics != null
        binding?.btnDescription?.isVisible = product?.richDescription != null
        binding?.btnCompatibilities?.apply {
            isVisible = product?.compatibleDevices != null && !product?.compatibleDevices.isNullOrEmpty()
        }
    }

    /**
     * Creates, removes and chains the two related-product sliders. First the bottom filler is
     * detached. For each non-empty category a missing slider is created, recommended under the
     * reviews button and bought-together under recommended or the reviews button; an unneeded
     * slider is removed. Then the filler is attached under the last slider present. Sliders that
     * already exist keep their constraints and are only refreshed by setProductDetails.
     */
    private fun setupRelatedProducts() {
        var recommendedProductsView = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)
        var relatedProductsView = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)
        safeLet(binding?.viewMainContent, binding?.viewBottomFiller, binding?.btnReviews) { viewMainContent, viewBottomFiller, btnReviews ->
            // Start by unpinning the bottom filler
            ConstraintSet().apply {
                clone(viewMainContent)
                clear(viewBottomFiller.id, ConstraintSet.TOP)
                applyTo(viewMainContent)
            }

            context?.let { context ->
                val hasRecommendedProducts = recommendedProducts != null && !recommendedProducts?.products.isNullOrEmpty()
                if (hasRecommendedProducts) {
                    if (recommendedProductsView == null) {
                        ProductSliderView(context).apply {
                            // Added at index 0 with width and height 0, which in a
                            // ConstraintLayout lets the constraints set in
                            // setupRelatedProductsView decide the size.
                            viewMainContent.addView(this, 0, 0)
                            setupRelatedProductsView(
                                view = this,
                                viewType = ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS,
                                topViewId = btnReviews.id,
                                parentView = viewMainContent,
                                relatedProducts = recommendedProducts!!,
                                relatedProductsListener = this@ProductDetailsFragment
                            )
                            recommendedProductsView = this
                        }
                    }
                } else {
                    viewMainContent.removeView(recommendedProductsView)
                    recommendedProductsView = null
                }

                val hasRelatedProducts = boughtTogetherProducts != null && !boughtTogetherProducts?.products.isNullOrEmpty()
                if (hasRelatedProducts) {
                    if (relatedProductsView == null) {
                        ProductSliderView(context).apply {
                            viewMainContent.addView(this, 0, 0)
                            // Anchors to the recommended slider when it exists at this point,
                            // otherwise to the reviews button.
                            setupRelatedProductsView(
                                view = this,
                                viewType = ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS,
                                topViewId = recommendedProductsView?.id ?: btnReviews.id,
                                parentView = viewMainContent,
                                relatedProducts = boughtTogetherProducts!!,
                                relatedProductsListener = this@ProductDetailsFragment
                            )
                            relatedProductsView = this
                        }
                    }
                } else {
                    viewMainContent.removeView(relatedProductsView)
                    relatedProductsView = null
                }
            }
            // Link bottom filler with the last related products view
            ConstraintSet().apply {
                // Example: with only the recommended slider, the filler goes under it; with
                // neither slider, it goes under the reviews button.
                clone(viewMainContent)
                connect(
                    viewBottomFiller.id,
                    ConstraintSet.TOP,
                    relatedProductsView?.id ?: recommendedProductsView?.id ?: btnReviews.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                applyTo(viewMainContent)
            }
        }
    }

    /**
     * Prepares a new slider. It gets a generated id for constraints and the slider type as its
     * tag, so other methods can find it with findViewWithTag. Its title comes from the category or
     * a default string. An adapter is created only if the view has none. Finally it is constrained
     * under topViewId, spanning the parent.
     */
    private fun setupRelatedProductsView(
        view: ProductSliderView,
        viewType: ProductSliderView.Companion.ProductSliderViewType,
        relatedProducts: ProductCategory,
        topViewId: Int,
        parentView: ConstraintLayout,
        relatedProductsListener: RelatedProductCellListener
    ) {
        // Initialise the view
        view.apply {
            // Setup id and tag
            id = View.generateViewId()
            tag = viewType

            // Setup label
            lblCategory.text = if (!relatedProducts.name.isNullOrEmpty()) {
                // An empty or null category name falls back to a default title chosen by slider
                // type.
                relatedProducts.name
            } else {
                when (viewType) {
                    ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS -> context.getString(R.string.recommended_products)
                    else -> context.getString(R.string.bought_together)
                }
            }

            // Setup recycler
            if (adapter == null) {
                // The adapter carries the slider type, so the cell callbacks report which slider a
                // product came from.
                adapter = ProductSliderAdapter(
                    viewType = ProductCell.VIEW_TYPE_PRODUCT_RELATED_SLIDER,
                    relatedProductsListener = relatedProductsListener,
                    relatedProductsViewTag = viewType
                )
            }
            recycler.adapter = adapter
            recycler.addItemDecoration(ProductSliderItemDecoration(8))
        }

        // Constrain view to the bottom of the topViewId view and set its height and width
        ConstraintSet().apply {
            clone(parentView)
            connect(view.id, ConstraintSet.TOP, topViewId, ConstraintSet.BOTTOM)
            connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constrainDefaultHeight(view.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)
            constrainDefaultWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(parentView)
            // A 15 dp top padding separates the slider from the view above it.
            view.setPaddingRelative(0, pxFromDp(15, context), 0, 0)
        }
    }

    /**
     * Drops the caller's campaign decision, makes it again from stored data, restyles the views
     * and refetches the product. It runs once a campaign popup is confirmed, or directly when a
     * change arrived while the page was hidden.
     */
    private fun reloadDataForCampaignChanges() {
        currentProductCampaignID = null
        isDisplayingCampaign = false
        /** Set views depending if to display campaign */
        checkIfShouldUpdateViewsForCampaign()
        setupCampaignViewsIfNeeded()

        /** Data */
        getProductDetails()
    }

    // -------- Results --------

    private fun onCustomPopupResponse(result: ActivityResult) {
        // Handles results from the popups this screen opens; only RESULT_OK with data is handled.
        // Campaign tags reload the page, and for the authentication popup a chosen button leads to
        // the profile.
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val popupTag = data.getIntExtra("popup_tag", 0)
                // The extra defaults to 0 when missing, which matches neither campaign tag.
                if (popupTag == CUSTOM_POPUP_REQUEST_CAMPAIGN_ENDED || popupTag == CUSTOM_POPUP_REQUEST_DATA_CHANGED) {
                    reloadDataForCampaignChanges()
                } else {
                    val buttonPosition = result.data?.let {
                        // Android 13 and later use the typed getSerializableExtra. Older versions
                        // cast the untyped result and get null when the type differs.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getSerializableExtra("button_position", Constants.Position::class.java)
                        } else {
                            it.getSerializableExtra("button_position") as? Constants.Position
                        }
                    }

                    // Tag 1 marks the popup asking the user to authenticate
                    if (buttonPosition != null && popupTag == CustomPopupActivity.AUTHENTICATE_CUSTOM_POPUP_TAG) {
                        displayLogMessage("AUTHENTICATE_CUSTOM_POPUP_TAG")
                        // The profile opens only while this screen is the one displayed. The
                        // 200 ms delay lets the popup finish closing first.
                        if (DashboardActivity.instance?.isCurrentControllerDisplayed() == true) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                addOrExecuteNotifiedMethodToInvoke(ShowProfileCallback(this))
                            }, 200)
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the product as having an alert locally and redraws the main button, so it shows the
     * has-alert text and tapAddToCart does not open the alert screen again.
     */
    private fun onAddToStockAlertResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            product?.hasStockAlert = true
            showToastMessage(getString(R.string.stock_alert_added_for_product))
            setupMainButton()
        }
    }

    /**
     * The product id from the result is passed to both sliders; each adapter decides whether it
     * holds that product.
     */
    private fun onAddRelatedProductToStockAlertResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val productId = result.data?.getLongExtra("product_id")

            binding?.viewMainContent
                ?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)
                ?.adapter?.setHasStockAlert(productId)
            binding?.viewMainContent
                ?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)
                ?.adapter?.setHasStockAlert(productId)
        }
    }

    /**
     * Opens the profile screen through the dashboard; when there is no dashboard instance, nothing
     * happens.
     */
    fun showProfile() {
        DashboardActivity.instance?.showProfile(true)
    }

    // -------- Events --------

    private fun tapFavourite() {
        // Guests get the authentication popup, whose result comes back through
        // customPopupResultLauncher. Registered users toggle the wishlist state according to
        // isFavourite.
        val isUserRegistered = PreferencesDataAccess(context).isUserRegistered()

        if (!isUserRegistered) {
            context?.let {
                CustomPopupActivity.showShouldAuthenticatePopup(it, null, customPopupResultLauncher)
            }
        } else {
            if (product?.isFavourite == true) {
                removeFromWishlist()
            } else {
                addToWishlist()
            }
        }
    }

    private fun tapShareProduct() {
        // Shares a link built from the site address and the product's fullPath; without a fullPath
        // the shared text is empty. The chooser title is the product name or a generic string.
        val baseUrl = Constants.siteAddress("https://www.shop.example")

        var link = ""
        product?.fullPath?.let {
            // For a fullPath a/b, the link is the site address, a slash and a/b.
            link = "$baseUrl/${it}"

        }

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        val name = product?.name ?: resources.getString(R.string.see_product)
        startActivity(Intent.createChooser(shareIntent, name))
    }

    private fun tapPlayVideo() {
        // Opens the video with the YouTube app scheme, using the last path segment as the video
        // id; for example a/b/XYZ gives vnd.youtube:XYZ. When no app handles that, the full video
        // URL is opened instead.
        product?.video?.let { video ->
            val youtubeVideoCode = video.substringAfterLast("/")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:$youtubeVideoCode"))
            val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse(video))

            try {
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                startActivity(webIntent)
            }
        }
    }

    private fun tapShowMinPriceInfo() {
        // Shows the min-price info in a tooltip. Any earlier tooltip is removed first, and nothing
        // happens without a context or min-price info. The tooltip sits 5 dp from the parent's
        // end, with its bottom tied to the top of viewAdditionalPrices by a margin of
        // -(viewMinPrice.y - 3); for example, y = 40 gives -37.
        val context = context ?: return
        removeMinPriceInfoView()
        val minPriceInfo = product?.price?.minPriceInfo
        minPriceInfo?.let {
            val toolTipView = ToolTipView(context)
            this.toolTipView = toolTipView
            toolTipView.id = View.generateViewId()
            toolTipView.setInfo(it)

            safeLet(binding?.viewAdditionalPrices, binding?.viewMinPrice) {
                    viewAdditionalPrices, viewMinPrice ->

                binding?.viewMainContent?.addView(toolTipView)
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding?.viewMainContent)

                constraintSet.connect(
                    toolTipView.id, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END, 5.pxFromDp(context)
                )
                constraintSet.connect(
                    toolTipView.id, ConstraintSet.BOTTOM,
                    viewAdditionalPrices.id, ConstraintSet.TOP,
                    -(viewMinPrice.y - 3).toInt()
                )

                constraintSet.applyTo(binding?.viewMainContent)
            }
        }
    }

    fun removeMinPriceInfoView() {
        // Removes the tooltip from the layout. The field keeps the reference, and removing an
        // already removed view has no effect.
        toolTipView?.let { binding?.viewMainContent?.removeView(it) }
    }

    private fun tapIncreaseQuantity() {
        // Animates the tap with the campaign colours when shouldUpdateViews is true and the
        // campaign defines them, otherwise with orange and dark orange, then adds 1 to the
        // quantity.
        binding?.btnIncreaseQuantity?.let { view ->
            val colorToUse = if (shouldUpdateViews) {
                campaign?.quantityButtonsDefaultColor?.let { Color.parseColor(it) }
            } else {
                context?.getThemeColor(R.color.orange)
            } ?: context?.getThemeColor(R.color.orange)!!

            val animateColor = if (shouldUpdateViews) {
                campaign?.quantityButtonsAnimatedColor?.let { Color.parseColor(it) }
            } else {
                context?.getThemeColor(R.color.dark_orange)
            } ?: context?.getThemeColor(R.color.dark_orange)!!

            view.animateTapWithScaleAndColors(
                Pair(colorToUse, animateColor)
            )
        }

        // Text that is not a number throws inside toInt and is caught, so the quantity stays
        // unchanged.
        try {
            val quantity = binding?.txtQuantity?.text?.toString()?.trim()?.toInt() ?: 0
            // Caps the quantity at 9999: 9998 becomes 9999, while 9999 stays.
            if (quantity >= 9999) return

            val newValue = quantity + 1
            binding?.txtQuantity?.setText(newValue.toString())
        } catch (ex: Exception) { }
    }

    private fun tapDecreaseQuantity() {
        // Follows the same animation rules as tapIncreaseQuantity, then subtracts 1 from the
        // quantity.
        binding?.btnDecreaseQuantity?.let { view ->
            val colorToUse = if (shouldUpdateViews) {
                campaign?.quantityButtonsDefaultColor?.let { Color.parseColor(it) }
            } else {
                context?.getThemeColor(R.color.orange)
            } ?: context?.getThemeColor(R.color.orange)!!

            val animateColor = if (shouldUpdateViews) {
                campaign?.quantityButtonsAnimatedColor?.let { Color.parseColor(it) }
            } else {
                context?.getThemeColor(R.color.dark_orange)
            } ?: context?.getThemeColor(R.color.dark_orange)!!

            view.animateTapWithScaleAndColors(
                Pair(colorToUse, animateColor)
            )
        }

        try {
            val quantity = binding?.txtQuantity?.text?.trim()?.toString()?.toInt() ?: 0
            // The lowest quantity is 1. At 1 a warning toast appears instead, and 2 becomes 1.
            if (quantity <= 1) {
                showToastMessage(getString(R.string.minimum_quantity_warning_message))
                return
            }

            val newValue = quantity - 1
            binding?.txtQuantity?.setText(newValue.toString())

        } catch (ex: Exception) { }
    }

    /* fragment variables */

    /* activity callbacks */

    private fun tapAddToCart() {
        // For buyable products, guests get the authentication popup. Other users see the tap
        // animation, then the quantity text is checked, parsed and passed to addToCart.
        // Non-buyable products open the stock-alert screen unless an alert already exists.
        if (product?.isBuyable == true) {
            if (PreferencesDataAccess(context).isUserRegistered() == false) {
                context?.let {
                    CustomPopupActivity.showShouldAuthenticatePopup(
                        it,
                        message = null,
                        customPopupResultLauncher
                    )
                }
                return
            }

            context?.let { context ->
                var addToCartColorBackground = getThemeColor(context, R.color.blue)
                var addToCartColorBorder = getThemeColor(context, R.color.dark_blue)

                campaign?.let {
                    // Campaign colours apply only to non-preorder products while styling is on;
                    // missing campaign values fall back to blue and dark blue.
                    if (shouldUpdateViews && product?.isPreorder != true) {
                        addToCartColorBackground = it.addToCartBackgroundColor?.let {
                            Color.parseColor(it)
                        } ?: getThemeColor(context, R.color.blue)
                        addToCartColorBorder = it.addToCartAnimationBackgroundColor?.let {
                            Color.parseColor(it)
                        } ?: getThemeColor(context, R.color.dark_blue)
                    }
                }

                // The preorder colours override whatever was chosen above.
                if (product?.isPreorder == true) {
                    addToCartColorBackground = getThemeColor(context, R.color.preorder_default_orange)
                    addToCartColorBorder = getThemeColor(context, R.color.preorder_animation_orange)
                }

                binding?.btnAddToCart?.animateTapWithTypefaceAndBackground(PersonalizedFont.PT_SANS_REGULAR, PersonalizedFont.PT_SANS_BOLD, addToCartColorBackground, addToCartColorBorder)
            }

            // check quantity
            if (binding?.txtQuantity?.text?.length == 0) {
                // An empty field gets the invalid-data toast, and no request is made.
                val message = resources.getString(R.string.invalid_data)
                showToastMessage(message)
                return
            }

            try {
                // Parsing failures, such as letters in the field, show the same invalid-data
                // toast.
                val quantity = binding?.txtQuantity?.text?.trim()?.toString()?.toInt()
                addToCart(quantity = quantity ?: 0)
            } catch (e: Exception) {
                val message = resources.getString(R.string.invalid_data)
                showToastMessage(message)
            }
        } else {
            // A stock alert is offered only once; when hasStockAlert is true, the tap does
            // nothing.
            if (product?.hasStockAlert != true) {
                product?.let { product ->
                    context?.let {
                        AddStockAlertActivity.show(it, product = product, addStockAlertResultLauncher)
                    }
                }
            }
        }
    }

    /* views */
    private fun tapScrollThroughOption(scrollView: HorizontalScrollView) {
        // Scrolls the option row so that the next option past the left edge lands 8 dp from it.
        // Example: with scrollX 0, 8 dp as 16 px and options at x 0, 120 and 240, the option at
        // 120 is picked and the row scrolls to 104. When no option lies past that point, nothing
        // happens.
        val linearLayout = scrollView.children.firstOrNull() as? LinearLayout ?: return
        val paddingHorizontal = pxFromDp(8, context)
        val scrollX = scrollView.scrollX

        // find first view where view.x > scrollX + paddingHorizontal
        val views = linearLayout.children.toList()
        val index = views.indexOfFirst { it.x > scrollX + paddingHorizontal }
        if (index == -1) {
            return
        }

        val viewToScrollTo = views[index]
        val offset = (viewToScrollTo.x.toInt() - paddingHorizontal)
        scrollView.smoothScrollTo(offset, 0)
    }

    /**
     * Switches to another variant. It makes a stub product from the variant's id and link, resets
     * the scroll position and the images, and fetches details by the new path.
     */
    private fun tapProductVariant(productVariant: ProductVariant) {
        // set product & productPath
        product = Product().apply {
            id = productVariant.productId
            this.fullPath = productVariant.link
        }

        productPath = productVariant.link

        // scroll to top and clear list product images
        binding?.scrollMain?.scrollTo(0, 0)
        // The image list is cleared before the banner is rebuilt, so the old product's images are
        // not shown while the new one loads.
        listProductImages.clear()

        setupImagesBanner()
        getProductDetails()
    }

    /**
     * Opens the warranty info screen with slide-in-from-bottom and slide-out-to-bottom animations.
     */
    private fun tapWarranty() {
        context?.let {
            GeneralInfoActivity.show(
                it,
                infoType = "Warranty",
                title = null,
                R.drawable.img_down_blue_arrow,
                R.anim.slide_in_from_bottom,
                R.anim.none,
                R.anim.none,
                R.anim.slide_out_to_bottom,
            )
        }
    }

    private fun tapCharacteristics() {
        // Characteristics and reviews open the same info fragment with different info types.
        product?.let {
            pushFragment(ProductInfoFragment.newInstance(it, ProductInfoType.Characteristics))
        }
    }

    /**
     * Uses the current DashboardActivity as the context when it is the current activity, otherwise
     * the fragment's own context.
     */
    private fun tapDescription() {
        product?.let {
            context?.let { context ->
                val currentActivity = AppDelegate().getCurrentActivity()
                if (currentActivity is DashboardActivity) {
                    GeneralInfoActivity.showProductDescription(
                        currentActivity,
                        product = it,
                    )
                } else {
                    GeneralInfoActivity.showProductDescription(
                        context,
                        product = it,
                    )
                }
            }
        }
    }

    private fun tapReviews() {
        product?.let {
            pushFragment(ProductInfoFragment.newInstance(it, ProductInfoType.Reviews))
        }
    }

    /**
     * Copies the alias id to the clipboard under the label "product_id" and confirms with a toast.
     * Nothing happens without an alias id or a clipboard service.
     */
    private fun tapCopyProductID() {
        product?.productAliasNameId?.let { productID ->
            activity?.getSystemService(Context.CLIPBOARD_SERVICE).let {
                val clipboard = it as? ClipboardManager
                clipboard?.let {
                    val clip = ClipData.newPlainText("product_id", productID.toString())
                    it.setPrimaryClip(clip)

                    val message = getString(R.string.product_id_copied_to_clipboard)
                    showToastMessage(message)
                }
            }
        }
    }

    private fun tapCompatibilities() {
        product?.compatibleDevices?.let {
            pushFragment(DevicesListingFragment.newInstance(it))
        }
    }

    /**
     * Inside ProductDetailsActivity, back goes through the activity's back dispatcher; elsewhere
     * the base class handles it.
     */
    override fun tapBack() {
        if (activity is ProductDetailsActivity) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else {
            super.tapBack()
        }
    }

    /**
     * Requests the product by productPath and observes the result. SUCCESS parses each response
     * entry that is present, stores the results, optionally logs the product view, then redraws
     * through setProductDetails and loads view statistics. ERROR hands a retry with the same flag
     * to processAPIResponseError, and LOADING blocks interaction. Without a path, only a toast is
     * shown.
     */
    internal fun getProductDetails(shouldLogProductViewInAnalytics: Boolean = false) {
        displayLogMessage("getProductDetails")
        productPath?.let { productPath ->
            activity?.supportFragmentManager ?: return
            displayLogMessage("Product path: $productPath")
            // A ViewModelProvider scoped to this fragment returns the same ProductDetailsViewModel
            // on each call.
            val productDetailsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProductDetailsViewModel::class.java)
            // Observing through the view lifecycle ties the updates to the fragment's view; while
            // no view exists, the fragment itself is used so updates arrive once it starts again.
            productDetailsViewModel.getProductDetails(productPath, notificationID).observe(viewLifecycleOwnerLiveData.value ?: this, { resource ->
                when (resource.status) {
                    // The refresh spinner and user interaction are released before parsing, so
                    // they are released even when parsing yields nothing.
                    Status.SUCCESS -> {
                        binding?.swipeRefreshProductDetails?.isRefreshing = false
                        setUserInteraction(true, true)
                        resource.data?.apply {
                            if (containsKey("product")) {
                                val responseProduct = resource.data?.get("product") as MutableMap<String, Any?>
                                // The response map is turned into a JSON string and parsed by
                                // Moshi into a Product. A parse failure gives null, and the
                                // previous product stays.
                                val productObject = JSONObject(responseProduct)
                                val moshi = Moshi.Builder().build()
                                val productObjectJsonAdapter = moshi.adapter(Product::class.java)
                                val parsedProduct = try {
                                    productObjectJsonAdapter.fromJson(productObject.toString())
                                } catch (e: Exception) {
                                    null
                                }
                                parsedProduct?.let { receivedProduct ->
                                    receivedProduct.setVideo()
                                    product = receivedProduct
                                    receivedProduct.setProductShoppingCartItemsCount(appDelegate?.listShoppingCartProducts)

                                    // The images are replaced in place with those of the new
                                    // product, and the pager adapter's product id is updated.
                                    listProductImages.clear()
                                    product?.getProductImages()?.let { listProductImages.addAll(it) }
                                    (binding?.viewPagerImages?.adapter as? ProductImagesPageAdapter)?.productID = product?.id

                                    // The campaign decision is made again because it depends on
                                    // whether the new product is isBlackFriday.
                                    checkIfShouldUpdateViewsForCampaign()
                                }
                            }
                            // An absent key leaves the previous category in place; a present one
                            // is parsed the same way as the product.
                            if (containsKey("recommended_products")) {
                                val responseRecommendedProducts = resource.data?.get("recommended_products") as MutableMap<String, Any?>
                                val recommendedProductsCategoryObject = JSONObject(responseRecommendedProducts)
                                val moshi = Moshi.Builder().build()
                                val productsCategoryObjectJsonAdapter = moshi.adapter(ProductCategory::class.java)
                                val productsCategory = try {
                                    productsCategoryObjectJsonAdapter.fromJson(recommendedProductsCategoryObject.toString())
                                } catch (e: Exception) {
                                    null
                                }
                                productsCategory?.let {
                                    displayLogMessage("${it.name} has ${it.products?.size ?: 0} products")
                                    recommendedProducts = it
                                }
                            }
                            if (containsKey("bought_together")) {
                                val responseBoughtTogetherProducts =
                                    resource.data?.get("bought_together") as MutableMap<String, Any?>
                                val boughtTogetherProductsCategoryObject =
                                    JSONObject(responseBoughtTogetherProducts)
                                val moshi = Moshi.Builder().build()
                                val productsCategoryObjectJsonAdapter = moshi.adapter(ProductCategory::class.java)
                                val productsCategory = try {
                                    productsCategoryObjectJsonAdapter.fromJson(boughtTogetherProductsCategoryObject.toString())
                                } catch (e: Exception) {
                                    null
                                }
                                productsCategory?.let {
                                    displayLogMessage("${it.name} has ${it.products?.size ?: 0} products")
                                    boughtTogetherProducts = it
                                }
                            }
                        }

                        // The view_item event is logged only when the caller asks for it, which
                        // onViewCreated does on the first opening.
                        if (shouldLogProductViewInAnalytics) {
                            val firebaseAnalyticsParameters = Bundle().apply {
                                putString("content", presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                putString("previous_path", presentationSource?.value ?: "")
                                putString(
                                    "currency",
                                    product?.price?.currency ?: "RON"
                                )
                                product?.price?.productPrice?.let { putDouble("value", it) }
                                val itemBundle = Bundle().apply {
                                    putString("item_id", "${product?.productAliasNameId ?: 0L}")
                                    putString("item_name", product?.name?.getStringForAnalytics())
                                    putString("item_brand", product?.manufacturer?.name?.getStringForAnalytics())
                                    putString("item_category", product?.category?.name?.getStringForAnalytics())
                                    // When there is no price, return@apply leaves the item bundle
                                    // without a price rather than putting 0.
                                    putDouble("price", product?.price?.productPrice ?: return@apply)
                                }
                                putParcelableArray(
                                    "items",
                                    arrayOf(itemBundle)
                                )

                                putString(
                                    "is_buyable",
                                    if (product?.isBuyable == true) "1" else "0"
                                )
                            }
                            appDelegate?.logAnalyticsEvent("view_item", firebaseAnalyticsParameters)

                            // Matomo event with the product's custom dimensions
                            TrackHelper.track()
                                .dimension(Constants.MATOMO_CURRENCY, product?.price?.currency ?: "RON")
                                .dimension(Constants.MATOMO_PRICE, product?.price?.productPrice?.toString())
                                .dimension(Constants.MATOMO_IS_BUYABLE, if (product?.isBuyable == true) "1" else "0")
                                .dimension(Constants.MATOMO_CONTENT, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                                .dimension(Constants.MATOMO_ITEM_ID, "${product?.productAliasNameId ?: 0L}")
                                .dimension(Constants.MATOMO_ITEM_NAME, product?.name?.getStringForMatomoCustomDimension())
                                .dimension(Constants.MATOMO_ITEM_BRAND, product?.manufacturer?.name?.getStringForMatomoCustomDimension())
                                .dimension(Constants.MATOMO_ITEM_CATEGORY, product?.category?.name?.getStringForMatomoCustomDimension())
                                .event("Products Views", "view_item")
                                .name("view_item")
                                .value(product?.price?.productPrice?.toFloat())
                                .with(appDelegate?.getTracker())
                        }

                        // Rendering happens after all entries are stored, so the sliders and the
                        // prices see the new data together.
                        setProductDetails()
                        getProductViewStatistics()
                    }
                    Status.ERROR -> {
                        binding?.swipeRefreshProductDetails?.isRefreshing = false
                        setUserInteraction(true, true)
                        // The retry passes the same analytics flag, so a retried first load still
                        // logs the view.
                        processAPIResponseError(resource, { getProductDetails(shouldLogProductViewInAnalytics) })
                    }
                    Status.LOADING -> {
                        // notificationID is cleared as soon as loading starts, so only the first
                        // request carries it.
                        notificationID = null

                        setUserInteraction(false, false)
                    }
                }
            })
        } ?: run {
            showToastMessage(resources.getString(R.string.incomplete_product_data))
        }
    }

    /**
     * Shows a product-views message for products in stock. Out-of-stock products, or a missing id,
     * hide the label without a request. On success the label is shown only when the count is above
     * 0 and a message exists, with each strong block made bold.
     */
    private fun getProductViewStatistics() {
        displayLogMessage(this, "getProductViewStatistics")

        val productId: Long? = product?.id
        val productStock: Int = product?.stock ?: 0

        if (productStock <= 0 || productId == null) {
            binding?.lblProductViews?.text = ""
            binding?.lblProductViews?.visibility = View.GONE
            return
        }

        // Stops when the fragment is not attached to an activity.
        this.activity?.supportFragmentManager ?: return

        val viewModelProvider = ViewModelProvider(this, CustomViewModelProviderFactory(this.appDelegate))
        val viewModel: ProductDetailsViewModel = viewModelProvider[ProductDetailsViewModel::class.java]
        val serverResponse: LiveData<Resource<Map<String, Any>>> = viewModel.getProductViewsStatistics(productId)

        serverResponse.observe(viewLifecycleOwner) {

            when (it.status) {

                Status.SUCCESS -> {
                    displayLogMessage(this, "Product statistics")
                    displayLogMessage(this, it.data.toString())

                    binding?.lblProductViews?.visibility = View.GONE

                    // The count may arrive as an Int or a Double; any other type counts as 0.
                    // Example: 5.0 becomes 5, while a string gives 0, which hides the label.
                    val dataValue: MutableMap<String, Any?>? = it.data?.get("data") as? MutableMap<String, Any?>
                    val countValue: Int? = if (dataValue?.get("count") is Int) {
                        dataValue["count"] as Int
                    } else if (dataValue?.get("count") is Double) {
                        (dataValue["count"] as Double).toInt()
                    } else {
                        0
                    }

                    if (countValue == null || countValue <= 0)
                        return@observe

                    // A missing or non-string message leaves the label hidden.
                    val message: String = it.data?.get("message") as? String ?: return@observe
                    val spannedMessage = SpannableStringBuilder(message)
                    spannedMessage.setPersonalizedFont(this.context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                    this.context?.let { context -> spannedMessage.setTextColor(context.getThemeColor(R.color.red)) }
                    // The lazy group matches each strong block separately, so two bold parts stay
                    // two matches.
                    val regex = Regex("<strong>(.*?)</strong>")
                    val matches: Sequence<MatchResult> = regex.findAll(message)

                    // Each <strong>...</strong> block is replaced by its inner text, shown in bold
                    matches.forEach { matchResult ->
                        val start: Int = spannedMessage.indexOf(matchResult.value)
                        // The position is searched in the builder, not the original message,
                        // because earlier replacements have already removed tags and shifted the
                        // text. Example: "Seen <strong>12</strong> times" becomes "Seen 12 times",
                        // with "12" in bold from index 5 to 7.
                        val end: Int = start + matchResult.value.length
                        val replacementText: String = matchResult.value
                            .substring(matchResult.value.indexOf('>') + 1)
                            .substringBefore("</strong>")

                        spannedMessage.replace(start, end, replacementText)
                        spannedMessage.setSpan(
                            CustomTypefaceSpan(getFont(this.context, PersonalizedFont.PT_SANS_BOLD)),
                            start,
                            start + replacementText.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    binding?.lblProductViews?.text = spannedMessage
                    binding?.lblProductViews?.visibility = View.VISIBLE
                }

                Status.ERROR -> {
                    binding?.lblProductViews?.text = ""
                    binding?.lblProductViews?.visibility = View.GONE
                }

                Status.LOADING -> {
                    binding?.lblProductViews?.text = ""
                    binding?.lblProductViews?.visibility = View.GONE
                }

            }

        }

    }

    /**
     * Adds the main product (relatedProduct null) or a related product to the cart with the given
     * quantity. On success it updates the matching quantity display, logs an add_to_cart analytics
     * event and two Matomo events, refreshes the app-wide cart and plays the cart animation. On
     * error, the same call is offered for retry. Without an id and an alias id, only a toast
     * appears.
     */
    fun addToCart(relatedProduct: Product? = null, quantity: Int = 1, relatedProductsViewTag: ProductSliderView.Companion.ProductSliderViewType? = null) {
        /** get product id */
        val productId = (relatedProduct ?: this.product)?.id
        /** get product alias name id */
        val productAliasNameId = (relatedProduct ?: this.product)?.productAliasNameId

        /** if product info can be retrieved */
        if (productId != null && productAliasNameId != null) {
            /** stop if the fragment is no longer attached to an activity */
            activity?.supportFragmentManager ?: return

            val productDetailsViewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate))[ProductDetailsViewModel::class.java]
            val addToCartLiveData = productDetailsViewModel.addToShoppingCart(productId, productAliasNameId, quantity)

            addToCartLiveData.observe(viewLifecycleOwner) {
                when (it.status) {
                    // For the main product, incrementQuantity is called on the local product; with
                    // reseller tier pricing the prices are redrawn, since the current tier may
                    // change, and then the badge is redrawn. A related product's count is raised
                    // in the slider found by relatedProductsViewTag.
                    Status.SUCCESS -> {
                        setUserInteraction(true, true)
                        showToastMessage(resources.getString(R.string.product_added_to_shopping_cart))
                        // The source records whether the add came from the main product or from a
                        // related slider.
                        var source: String? = Constants.PresentationSource.ProductDetails.value
                        /** if the main product was added */
                        if (relatedProduct == null) {
                            /** update product quantity */
                            this.product?.incrementQuantity()

                            /** if product has quantity prices and user is still reseller */
                            if (this.product?.hasQuantityPricesAndUserIsReseller() == true) {
                                /** set product prices */
                                setProductPricesAndDiscount()
                            }

                            /** update product quantity layout */
                            setProductQuantity()
                        } else {
                            /** get product slider view */
                            val relatedProductsProductSliderView = (binding?.viewMainContent?.findViewWithTag<ProductSliderView>(relatedProductsViewTag))

                            /** reference to product slider adapter */
                            val productSliderAdapter = relatedProductsProductSliderView?.adapter

                            /** increment product quantity */
                            productSliderAdapter?.incrementProductQuantity(relatedProduct)

                            /** the source is the related products section */
                            source = Constants.PresentationSource.ProductDetailsRelatedProducts.value
                        }

                        /** analytics event */
                        run {
                            // Analytics describe the related product when one was added, else the
                            // main product. The value is the price times the quantity; for
                            // example, 19.99 × 2 = 39.98.
                            val productForAnalytics = relatedProduct ?: this.product
                            val bundle = Bundle()
                            bundle.putString("content", presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                            bundle.putString("previous_path", presentationSource?.value ?: "")
                            bundle.putString("source", source)
                            bundle.putString("currency", productForAnalytics?.price?.currency ?: "RON")
                            productForAnalytics?.price?.productPrice?.let { productPrice ->
                                bundle.putDouble("value", (productPrice * quantity))
                            }

                            val itemBundle = Bundle()
                            // The item id uses the alias id read before the request was made.
                            itemBundle.putString("item_id", productAliasNameId.toString())
                            itemBundle.putString("item_name", productForAnalytics?.name?.getStringForAnalytics())
                            itemBundle.putString("item_brand", productForAnalytics?.manufacturer?.name?.getStringForAnalytics())
                            itemBundle.putString("item_category", productForAnalytics?.category?.name?.getStringForAnalytics())
                            itemBundle.putInt("quantity", quantity)
                            itemBundle.putDouble("price", (productForAnalytics?.price?.productPrice ?: 0.0))

                            bundle.putParcelableArray("items", arrayOf(itemBundle))

                            appDelegate?.logAnalyticsEvent("add_to_cart", bundle)
                        }

                        /** matomo analytics */
                        run {
                            val productForAnalytics = relatedProduct ?: this.product

                            val trackHelper = TrackHelper
                                    .track()
                                    .dimension(Constants.MATOMO_CONTENT, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                    .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                                    .dimension(Constants.MATOMO_PRESENTATION_SOURCE, source)
                                    .dimension(Constants.MATOMO_CURRENCY, productForAnalytics?.price?.currency ?: "RON")
                                    .dimension(Constants.MATOMO_ITEM_ID, productAliasNameId.toString())
                                    .dimension(Constants.MATOMO_ITEM_NAME, productForAnalytics?.name?.getStringForMatomoCustomDimension())
                                    .dimension(Constants.MATOMO_ITEM_BRAND, productForAnalytics?.manufacturer?.name?.getStringForMatomoCustomDimension())
                                    .dimension(Constants.MATOMO_ITEM_CATEGORY, productForAnalytics?.category?.name?.getStringForMatomoCustomDimension())
                                    .dimension(Constants.MATOMO_QUANTITY, quantity.toString())
                                    .dimension(Constants.MATOMO_PRICE, productForAnalytics?.price?.productPrice?.toString())

                            // The event value is the unit price times the quantity as a float, or
                            // 0 when there is no price.
                            val eventValue = productForAnalytics?.price?.productPrice?.let { productPrice -> productPrice.toFloat() * quantity } ?: 0.0f

                            val ecommerceItems = EcommerceItems()
                            // Matomo item prices are given in hundredths: 19.99 is rounded to
                            // 1999.
                            ecommerceItems.addItem(
                                    EcommerceItems.Item(productForAnalytics?.productAliasNameId?.toString() ?: "")
                                            .name(productForAnalytics?.name?.getStringForMatomoCustomDimension() ?: "")
                                            .category(productForAnalytics?.category?.name?.getStringForMatomoCustomDimension() ?: "")
                                            .price(productForAnalytics?.price?.productPrice?.let { Math.round(it * 100).toInt() } ?: 0)
                                            .quantity(quantity)
                            )

                            // The first Matomo hit is built with the ecommerce items, the content
                            // name, goal 0 and the revenue, and sent to the tracker directly. The
                            // second hit, below, is a plain event with the same value.
                            val trackMe = trackHelper
                                    .event("Ecommerce", "add_to_cart")
                                    .name("add_to_cart")
                                    .value(eventValue)
                                    .build()
                                    .set(QueryParams.CONTENT_NAME, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                                    .set(QueryParams.GOAL_ID, 0)
                                    .set(QueryParams.ECOMMERCE_ITEMS, ecommerceItems.toJson())
                                    .set(QueryParams.REVENUE, eventValue)

                            appDelegate?.tracker?.track(trackMe)

                            trackHelper
                                    .event("Ecommerce", "add_to_cart")
                                    .value(eventValue)
                                    .with(appDelegate?.tracker)
                        }

                        /** refresh shopping cart */
                        appDelegate?.getUserShoppingCart()

                        /** show cart updated animation */
                        DashboardActivity.getInstance()?.showCartUpdatedAnimation()
                    }

                    // The retry repeats the call with the same product, quantity and slider tag.
                    Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(
                                result = it,
                                redoMethod = { addToCart(relatedProduct, quantity, relatedProductsViewTag) }
                        )
                    }

                    Status.LOADING -> setUserInteraction(false, false)

                    else -> {}
                }
            }
        } else {
            showToastMessage(resources.getString(R.string.cannot_perform_action_incomplete_data))
        }
    }

    // add to wishlist
    fun addToWishlist() {
        // Adds the product to the wishlist. On success it marks the product favourite, selects the
        // heart button, logs add_to_wishlist events, plays the explode animation and broadcasts
        // WishlistUpdated. On error a retry is offered, and missing ids show a toast.
        val productId = product?.id
        val productAliasNameId = product?.productAliasNameId

        if(productId != null
            && productAliasNameId != null
        ) {
            // Stops when no activity is attached.
            if(activity?.supportFragmentManager == null) return
            // create product details view model instance
            val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProductDetailsViewModel::class.java)
            viewModel.addToWishlist(productId, productAliasNameId).observe(viewLifecycleOwner, {
                when(it.status) {
                    ro.talnelor.evercloud.logic.server_logic.Status.SUCCESS -> {
                        setUserInteraction(true, true)
                        // set favorite attribute
                        product?.isFavourite = true
                        binding?.btnWishlist?.isSelected = true
                        // log analytics event
                        val extra = Bundle()
                        extra.putString("content", presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                        extra.putString("previous_path", presentationSource?.value.orEmpty())
                        extra.putString("source", Constants.PresentationSource.ProductDetails.value)
                        extra.putString("currency", product?.price?.currency ?: "RON")
                        extra.putDouble("value", product?.price?.productPrice ?: 0.0)
                        // ecommerce item
                        val item = Bundle().apply {
                            putString("item_id", productAliasNameId.toString())
                            putString("item_name", product?.name?.getStringForAnalytics())
                            putString("item_brand", product?.manufacturer?.name?.getStringForAnalytics())
                            putString("item_category", product?.category?.name?.getStringForAnalytics())
                            product?.price?.productPrice?.let { price ->
                                putDouble("price", price)
                            }
                        }
                        extra.putParcelableArray("items", arrayOf(item))
                        appDelegate?.logAnalyticsEvent("add_to_wishlist", extra)
                        // log event
                        TrackHelper.track()
                            .dimension(Constants.MATOMO_CONTENT, presentationContent?.value ?: Constants.PresentationContent.ProductDetails.value)
                            .dimension(Constants.MATOMO_PREVIOUS_PATH, presentationSource?.value)
                            .dimension(Constants.MATOMO_PRESENTATION_SOURCE, Constants.PresentationSource.ProductDetails.value)
                            .dimension(Constants.MATOMO_CURRENCY, product?.price?.currency ?: "RON")
                            .dimension(Constants.MATOMO_ITEM_ID, productAliasNameId.toString())
                            .dimension(Constants.MATOMO_ITEM_NAME, product?.name?.getStringForMatomoCustomDimension())
                            .dimension(Constants.MATOMO_ITEM_BRAND, product?.manufacturer?.name?.getStringForMatomoCustomDimension())
                            .dimension(Constants.MATOMO_ITEM_CATEGORY, product?.category?.name?.getStringForMatomoCustomDimension())
                            .dimension(Constants.MATOMO_PRICE, product?.price?.productPrice?.toString())
                            .event("Ecommerce", "add_to_wishlist").name("add_to_wishlist").value(product?.price?.productPrice?.toFloat() ?: 0f)
                            .with(appDelegate?.tracker)
                        // perform animation
                        binding?.btnWishlist?.performExplodeAnimation()
                        // send update broadcast
                        sendWishlistUpdatedNotification()
                    }
                    ro.talnelor.evercloud.logic.server_logic.Status.LOADING -> setUserInteraction(false, false)
                    ro.talnelor.evercloud.logic.server_logic.Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(it, { addToWishlist() })
                    }
                    else -> {}
                }
            })
        } else {
            // show error message
            showToastMessage(resources.getString(R.string.incomplete_data))
        }
    }

    // remove from wishlist
    fun removeFromWishlist() {
        // Mirrors addToWishlist without the analytics. On success the product is unmarked, the
        // heart is deselected with the implode animation, and WishlistUpdated is broadcast.
        val productId = product?.id
        val productAliasNameId = product?.productAliasNameId

        if(productId != null
            && productAliasNameId != null
        ) {
            if(activity?.supportFragmentManager == null) return
            // create product details view model instance
            val viewModel = ViewModelProvider(this, CustomViewModelProviderFactory(appDelegate)).get(ProductDetailsViewModel::class.java)
            viewModel.removeFromWishlist(productId, productAliasNameId).observe(viewLifecycleOwner, {
                when(it.status) {
                    ro.talnelor.evercloud.logic.server_logic.Status.SUCCESS -> {
                        setUserInteraction(true, true)
                        // set favorite attribute
                        product?.isFavourite = false
                        binding?.btnWishlist?.isSelected = false
                        // perform animation
                        binding?.btnWishlist?.performImplodeAnimation()
                        // send update broadcast
                        sendWishlistUpdatedNotification()
                    }
                    ro.talnelor.evercloud.logic.server_logic.Status.LOADING -> setUserInteraction(false, false)
                    ro.talnelor.evercloud.logic.server_logic.Status.ERROR -> {
                        setUserInteraction(true, true)
                        processAPIResponseError(it, { removeFromWishlist() })
                    }
                    else -> {}
                }
            })
        } else {
            // show error message
            showToastMessage(resources.getString(R.string.incomplete_data))
        }
    }

    // send wishlist updated notification
    private fun sendWishlistUpdatedNotification() {
        // Broadcasts WishlistUpdated through LocalBroadcastManager; this fragment itself observes
        // it only between onPause and onStart.
        val context = context ?: return
        val wishlistUpdatedIntent = Intent(Constants.Notification.WishlistUpdated.value)
        LocalBroadcastManager.getInstance(context).sendBroadcast(wishlistUpdatedIntent)
    }

    // show image details
    override fun showImageDetails(position: Int) {
        // create array of images URLs
        val listImagesURL = arrayListOf<String>()
        // Builds big-size image URLs for the images that have a path and opens the zoomable viewer
        // at the tapped position. Images without a path or URL are dropped from the list.
        listImagesURL.addAll(listProductImages.map {
            it.imagePath?.let { path ->
                getImageURL(path, Constants.ImageSize.Big, "products", product?.id)
            }
        }.filterNotNull())

        // present zoomable image controller
        ZoomableImageActivity.show(this, listImagesURL, position)
    }

    // show product details
    override fun showProductDetails(product: Product, position: Int?) {
        // Opens a related product in a new details fragment built from its path alone. For
        // analytics, the fragment is marked as reached from related products on this screen.
        product?.fullPath?.let {
            // create new product details fragment
            val fragment = newInstance(it).apply {
                presentationSource = Constants.PresentationSource.ProductDetails
                presentationContent = Constants.PresentationContent.RelatedProducts
            }
            // push to navigation stack
            pushFragment(fragment)
        }
    }

    // add related product to shopping cart
    override fun addToShoppingCart(
        product: Product,
        relatedProductViewTag: ProductSliderView.Companion.ProductSliderViewType
    ) {
        // Handles a cart request from a related-product cell. Buyable products need a registered
        // user and are added together with the slider tag. Non-buyable products without an alert
        // open the stock-alert screen through the related-products launcher, whose result updates
        // the sliders.
        if(product.isBuyable) {
            if(!PreferencesDataAccess(context).isUserRegistered()) {
                context?.let {
                    CustomPopupActivity.showShouldAuthenticatePopup(it, null, customPopupResultLauncher)
                }
            } else {
                // The quantity argument keeps its default value.
                addToCart(product, relatedProductsViewTag = relatedProductViewTag)
            }
        } else if(product.hasStockAlert != true) {
            context?.let {
                AddStockAlertActivity.show(it, product, addRelatedProductsToStockAlertResultLauncher)
            }
        }
    }

    // request to show message
    override fun requestShowMessage(message: CharSequence) {
        // Lets the slider cells show a toast through this fragment.
        showToastMessage(message)
    }

    // reset animation
    override fun resetAnimation(
        product: Product,
        relatedProductViewTag: ProductSliderView.Companion.ProductSliderViewType
    ) {
        // Resets the product cell animations in the slider that the tag identifies.
        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(relatedProductViewTag)?.adapter?.resetAnimations(product)
    }
}

/**
 * One-shot layout listener for the add-to-cart button. After the next layout it sets the same
 * padding as setAddToCartBtnPadding, using the drawable bounds of the laid-out button, then
 * unregisters itself. Example: a 48 px drawable gives a right padding of 24 plus pxFromDp(10).
 */
private class AddToCartLayoutChangeListener(
    private val button: android.widget.Button,
    private val fragment: ProductDetailsFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val drawableWidth = button.compoundDrawables.first()?.bounds?.width() ?: 0
        val rightPadding =
            (drawableWidth / 2) + pxFromDp(10, fragment.context)

        button.setPadding(
            pxFromDp(10, fragment.context),
            0,
            rightPadding,
            0
        )

        // Removed after the first call, so later layouts do not reset the padding.
        v?.removeOnLayoutChangeListener(this)
    }

}
