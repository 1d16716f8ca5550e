package ro.talnelor.evercloud.modules.products_listing

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createGradientShape
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getAlpha
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupDrawable
import ro.talnelor.evercloud.databinding.FragmentProductsListingBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity

class ProductsListingFragment : BaseFragment(), ProductCellListener {

    // Modal Display
    private var isModal: Boolean = false
    // Listener
    private var listener: OnFragmentInteractionListener? = null
    // Binding
    private var _binding: FragmentProductsListingBinding? = null
    // Listeners
    private var productsOnScrollListener: RecyclerView.OnScrollListener? = null
    // Subcategories state
    private var hasSubcategories: Boolean = false
    /**
     * This is only read when hasSubcategories is false.
     */
    private var shouldDisplayBackToSubcategories: Boolean = false
    // Cell type (2 shows the grid icon on the change button)
    private var productCellType: Int = 1

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(uri: Uri)
    }

    // On Destroy View
    override fun onDestroyView() {
        super.onDestroyView()
        // Reset listener
        if (productsOnScrollListener != null) {
            // The scroll listener is detached before _binding is cleared below, because the
            // recycler can no longer be reached afterwards. This runs after super.onDestroyView,
            // so every access stays null-safe.
            binding?.recyclerProductsListing?.removeOnScrollListener(productsOnScrollListener!!)
        }
        // Reset binding
        _binding = null
    }

    // Lifecycle
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener stays null when the host does not implement OnFragmentInteractionListener.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    /**
     * The listener is dropped before detaching, and the default status bar is restored after
     * super.onDetach.
     */
    override fun onDetach() {
        listener = null
        super.onDetach()
        // Restore default status bar
        DashboardActivity.instance?.setStatusBar()
    }

    /**
     * This pairs with onPause: the fragment does not observe wishlist updates while it is started.
     */
    override fun onStart() {
        super.onStart()
        // Remove Listeners
        removeNotificationObserver(Constants.Notification.WishlistUpdated)
    }

    /**
     * The wishlist observer is active only from pause until the next start, so wishlist changes
     * made on a covering screen reload every cell once this list is shown again.
     */
    override fun onPause() {
        super.onPause()
        // Add Listeners
        addNotificationObserver(Constants.Notification.WishlistUpdated) {
            binding?.recyclerProductsListing?.adapter?.notifyDataSetChanged()
        }
    }

    // Functions
    // This method is used for instantiating the needed UI
    override fun setupViews() {
        super.setupViews()

        // Display log
        displayLogMessage(this, "setupViews")

        // Setup Font
        binding?.lblTitle?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.lblProductsCount?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnSubcategory?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.lblSelectedPhoneInfo?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnFilters?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnSort?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.lblCampaignTitle?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_BOLD) }
        binding?.lblNoResultsMessage?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }
        binding?.btnDeleteAllFilters?.apply { setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR) }

        // Check if displaying product listing in modal mode
        if (isModal) {
            // INVISIBLE rather than GONE keeps the back button's space, so the header does not
            // shift in modal mode.
            binding?.btnBack?.visibility = View.INVISIBLE
            binding?.btnAction?.visibility = View.VISIBLE
            context?.apply {
                binding?.btnAction?.setImageDrawable(getThemeDrawable(this, R.drawable.icon_close_blue))
            }
        }

        // Setup Rating
        binding?.viewRating?.apply {
            // starWidth is set in pixels, read from the dimension resource.
            starWidth = this@ProductsListingFragment.resources.getDimensionPixelSize(R.dimen.product_cell_star_width)
        }

        // Setup selected item views
        binding?.viewSelectedPhone?.apply {
            background = createShape(
                GradientDrawable(),
                this@ProductsListingFragment.context,
                radius =  5f,
                fillColor = this@ProductsListingFragment.context?.let {
                    // This falls back to plain white when the fragment has no context.
                    getThemeColor(it, R.color.white)
                } ?: Color.WHITE
            )
        }

        // Setup Outline
        binding?.imgCampaignBanner?.outlineProvider = ViewOutlineProvider.BACKGROUND
        // Clipping to the BACKGROUND outline rounds the banner image to the 5f radius of the shape
        // set as its background.
        binding?.imgCampaignBanner?.clipToOutline = true

        context?.apply {

            // Setup Campaign views
            binding?.imgCampaignBanner?.background = createShape(
                GradientDrawable(),
                requireContext(),
                radius = 5f,
                fillColor =  getThemeColor(
                    this,
                    R.color.transparent
                )
            )

            // Setup swipe refresh colors
            binding?.swipeRefreshProductsListing?.setColorSchemeColors(getThemeColor(this, R.color.blue), getThemeColor(this, R.color.dark_blue))
            binding?.swipeRefreshProductsListing?.setProgressBackgroundColorSchemeColor(getThemeColor(this,
                R.color.white))
        }

        // Setup Delete button
        binding?.btnDeleteAllFilters?.apply {
            background = createShape(
                GradientDrawable(),
                this@ProductsListingFragment.context,
                radius = 5f,
                borderWidth = 1,
                borderColor = this@ProductsListingFragment.context?.let {
                    getThemeColor(it, R.color.red)
                } ?: Color.RED,
                fillColor = this@ProductsListingFragment.context?.let {
                    getThemeColor(it, R.color.white)
                } ?: Color.WHITE
            )
        }
        
        // Views
        setupMainView()

        // Setup campaign views
        setupCampaignViewsIfNeeded(false, false)
    }

    // Setup main screen
    // This method is used for setup the main interface
    private fun setupMainView() {

        // Display log
        displayLogMessage(this, "setupMainView")

        // Setup Back Button
        binding?.btnBack?.apply { setImageResource(R.drawable.icon_arrow_left_blue) }
        // Subcategory button
        binding?.btnSubcategory?.apply { setupBorderDrawablePressedStatesUI(
            this,
            1,
            strokeColorId = R.color.accent_grey,
            pressedStrokeColorId = R.color.blue,
            fillColorId = R.color.white,
            pressedFillColorId = R.color.white)
        }

        // Setup subcategory button
        if(hasSubcategories || shouldDisplayBackToSubcategories) {

            // When both flags are set, the forward arrow at the end wins. The back arrow at the
            // start shows only when shouldDisplayBackToSubcategories is set on its own.
            if (hasSubcategories) {
                binding?.btnSubcategory?.apply {
                    // Padding is given in dp and converted to pixels: 25 dp at the start and 20 dp
                    // at the end.
                    setPadding(25.pxFromDp(this@ProductsListingFragment.context),0,20.pxFromDp(this@ProductsListingFragment.context),0)
                    setupDrawable(this, R.drawable.icon_arrow_right_blue_thick, Constants.Position.End)
                }
            } else {
                binding?.btnSubcategory?.apply {
                    setPadding(20.pxFromDp(this@ProductsListingFragment.context),0,20.pxFromDp(this@ProductsListingFragment.context),0)
                    // The leading arrow gets an explicit 20 dp gap to the text.
                    compoundDrawablePadding = 20.pxFromDp(this@ProductsListingFragment.context)
                    setupDrawable(this, R.drawable.icon_arrow_left_blue_thick, Constants.Position.Start)
                }
            }
        }

        // Setup Interface UI
        context?.apply {
            var shapeDrawable: Drawable?
            val shapeDrawableGradient = createShape(
                GradientDrawable(),
                requireContext(),
                radius = 5f,
                fillColor = getThemeColor(
                    this,
                    R.color.blue
                )
            )
            // Setup selected state for Filters
            // Background
            shapeDrawable = shapeDrawableGradient
            // Filters and Sort are given the same shape instance as background.
            binding?.btnFilters?.background = shapeDrawable
            binding?.btnFilters?.setTextColor(getThemeColor(this, R.color.white))

            binding?.btnFilters?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getThemeDrawable(this, R.drawable.icon_arrow_down_white_thick),
                null
            )

            // Setup selected state for sortings
            // Background
            shapeDrawable = shapeDrawableGradient
            binding?.btnSort?.background = shapeDrawable
            binding?.btnSort?.setTextColor(getThemeColor(this, R.color.white))
            binding?.btnSort?.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                getThemeDrawable(this, R.drawable.icon_arrow_down_white_thick),
                null
            )

            // Change selected subcategory button color
            binding?.btnSubcategory?.setTextColor(getThemeColor(this, R.color.blue))

            // Set title color
            binding?.lblTitle?.setTextColor(getThemeColor(this, R.color.smooth_black))

            // Set Products count color
            binding?.lblProductsCount?.setTextColor(getThemeColor(this, R.color.smooth_black))

            // Setup shadow
            // Colors
            val shadowColorStart = ColorUtils.setAlphaComponent(getThemeColor(this, R.color.smooth_black), getAlpha(0.3))
            // The top shadow fades along angle 0 from smooth_black at 0.3 opacity to accent_grey
            // at 0.0 opacity.
            val shadowColorEnd = ColorUtils.setAlphaComponent(getThemeColor(this, R.color.accent_grey), getAlpha(0.0))
            binding?.viewRecyclerTopShadow?.background = createGradientShape(
                GradientDrawable(),
                angle = 0,
                leftColor = shadowColorStart,
                rightColor = shadowColorEnd)
        }

        // Set button changing the cell's type
        binding?.btnChangeGrid?.setImageResource(if (productCellType == 2) R.drawable.icon_grid_blue else R.drawable.icon_list_blue)

        // Update header info
        setTopViews()
    }

}
