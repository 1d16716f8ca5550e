package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager.widget.ViewPager
import java.util.ArrayList
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ToolTipView
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.databinding.FragmentProductDetailsBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.logic.models.ProductImage
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {
    companion object {
        const val QUANTITY_PRICES_TAG = 123
    }

    private var _binding: FragmentProductDetailsBinding? = null

    var product: Product? = null
    var productPath: String? = null
    var notificationID: String? = null
    var dictCampaignUpdatesNotificationData: MutableMap<String, Any>? = null
    private var shouldUpdateViews: Boolean = false
    var backImageId: Int? = null
    var presentationSource: Constants.PresentationSource? = null
    var presentationContent: Constants.PresentationContent? = null
    var campaign: Campaign? = null
    private var isDisplayingCampaign: Boolean = false
    private var currentProductCampaignID: Int? = null
    var listProductImages = ArrayList<ProductImage>()

    private var boughtTogetherProducts: ProductCategory? = null
    private var recommendedProducts: ProductCategory? = null

    private var toolTipView: ToolTipView? = null

    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addRelatedProductsToStockAlertResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addStockAlertResultLauncher: ActivityResultLauncher<Intent>

    private val binding get() = _binding

    override fun clearMemory() {
        // The map's entries are cleared as well as the references dropped, before the base class
        // releases its own state.
        dictCampaignUpdatesNotificationData?.clear()
        product = null
        campaign = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Login and logout refetch the product, since its details depend on the session. A cart
        // update only redraws from the product already held.
        this.addNotificationObserver(Constants.Notification.Login) {
            getProductDetails()
        }
        this.addNotificationObserver(Constants.Notification.Logout) {
            getProductDetails()
        }
        this.addNotificationObserver(Constants.Notification.ShoppingCartDataUpdated) {
            setProductDetails()
        }

        super.onCreate(savedInstanceState)
        logAnalyticsScreenView(
            javaClass.simpleName, javaClass.simpleName, "products_listing"
        )

        // Result launchers must be registered before the fragment reaches STARTED, or
        // registerForActivityResult throws. That is why all three are created in onCreate.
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
        _binding = FragmentProductDetailsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is dropped when the view goes away, so the fragment holds no views between
        // onDestroyView and a new onCreateView. After this, binding is null, hence the safe calls
        // elsewhere.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        displayLogMessage(this, "onViewCreated")
        viewMain = binding?.viewMain
        // These steps run before super.onViewCreated, and setupImagesBanner and setProductDetails
        // run after it. Keep that order when moving them.
        checkIfShouldUpdateViewsForCampaign()
        super.onViewCreated(view, savedInstanceState)

        setupImagesBanner()
        setProductDetails()

        if (isFirstTimeOpen()) {
            // The product is fetched, and the view logged to analytics, only on the first view
            // creation. Later recreations, such as returning from the back stack, redraw from the
            // already held product in setProductDetails.
            this.getProductDetails(shouldLogProductViewInAnalytics = true)
            setFirstTimeOpen(false)
        }
    }

    override fun onStart() {
        super.onStart()
        displayLogMessage(this, "removeNotificationObserver WishlistUpdated")
        // Removing the observer again on return keeps it from being added twice on the next
        // onPause.
        removeNotificationObserver(Constants.Notification.WishlistUpdated)
    }

    override fun onPause() {
        super.onPause()
        displayLogMessage(this, "addNotificationObserver WishlistUpdated")
        // WishlistUpdated is observed only between onPause and the next onStart. Wishlist changes
        // made while another screen covers this one trigger a refetch, and changes made here do
        // not.
        this.addNotificationObserver(Constants.Notification.WishlistUpdated) {
            getProductDetails()
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears any refresh spinner still showing when the screen comes back.
        binding?.swipeRefreshProductDetails?.isRefreshing = false
    }

    override fun setupListeners() {
        super.setupListeners()

        binding?.apply {
            // Tapping anywhere on the main view dismisses the minimum price info view.
            viewMain?.setOnSafeClickListener {
                removeMinPriceInfoView()
            }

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

            viewPagerImages?.addOnPageChangeListener(imagesPageChangeListener)
        }
    }

    override fun onDestroy() {
        binding?.viewPagerImages?.removeOnPageChangeListener(imagesPageChangeListener)
        super.onDestroy()
    }

    // Pull-to-refresh is only enabled while the image pager is idle
    private val imagesPageChangeListener = object : ViewPager.OnPageChangeListener {
        // Dragging or settling disables pull-to-refresh, so a diagonal swipe through the images
        // cannot start a refresh.
        override fun onPageScrollStateChanged(state: Int) {
            if (binding?.swipeRefreshProductDetails != null) {
                binding?.swipeRefreshProductDetails?.let { swipeRefreshProductDetails ->
                    swipeRefreshProductDetails.isEnabled = state == ViewPager.SCROLL_STATE_IDLE
                }
            }
        }

        override fun onPageScrolled(
            position: Int, positionOffset: Float, positionOffsetPixels: Int
        ) {
        }

        override fun onPageSelected(position: Int) {
        }
    }
}
