package ro.talnelor.evercloud.modules.products_listing

import android.graphics.drawable.GradientDrawable
import android.view.View

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setupBorderDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupDrawableStatesUI
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductImage
import ro.talnelor.evercloud.modules.dashboard.adapters.ProductImagesPageAdapter
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {

    private var backImageId: Int? = null

    //region Data objects
    private var product: Product? = null
    private var listProductImages: ArrayList<ProductImage> = ArrayList()
    //endregion

    //region Image banner handling

    private fun setupImagesBanner() {
        // The adapter receives this fragment's image list and the product id, which is null while
        // no product is set.
        binding?.viewPagerImages?.adapter = ProductImagesPageAdapter(listProductImages, product?.id, this)
        binding?.viewImagesIndicator?.setupWithViewPager(binding?.viewPagerImages, true)
    }

    //endregion

    //region Shopping cart

    internal fun handleShoppingCartUpdates() {
        displayLogMessage(this, "handleShoppingCartUpdates")

        val cartItems = appDelegate?.listShoppingCartProducts
        // cartItems is null when appDelegate is null, and it is passed on as is.
        product?.setProductShoppingCartItemsCount(cartItems)

        //update the cart item counts shown in the product sliders
        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)?.adapter?.setCartItemCount(cartItems)
        // The sliders are looked up by their type tag. If a slider with that tag is absent, the
        // safe calls make its update a no-op.
        binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)?.adapter?.setCartItemCount(cartItems)

        // Runs only after the product and both sliders have been given the current cart list.
        setProductQuantity()
        setProductPricesAndDiscount()
    }

    //endregion

    //region Overriden methods

    override fun setupViews() {
        super.setupViews()

        // Keeps one image page on each side of the current one retained while paging.
        binding?.viewPagerImages?.offscreenPageLimit = 1
        // The back icon is replaced only when an id was set. Otherwise the top bar keeps its own
        // icon.
        backImageId?.let { binding?.viewTopBar?.btnBack?.setImageResource(it) }

        binding?.viewRating?.setStarWidth(resources.getDimensionPixelSize(R.dimen.product_details_star_width))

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

        // Every themed color and drawable below needs a Context. When the fragment has none, this
        // whole block is skipped and those views keep their layout defaults.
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

            // Only the right corners are rounded here and only the left corners of the quantity
            // field below, so the two controls meet with square edges and read as one rounded
            // control.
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

        binding?.btnWishlist?.setupDrawableStatesUI(
            R.drawable.icon_wishlist_empty_big,
            R.drawable.icon_wishlist_active_big
        )

        setAddToCartBtnPadding()

        val height = resources.displayMetrics.heightPixels
        // The image area takes 40% of the display height. For example, a 2000 px tall display
        // gives 800.0, truncated to 800 px below.
        val requiredHeight = height * 0.4

        binding?.viewImages?.layoutParams?.height = requiredHeight.toInt()

        // Integer math keeps the markup image at 40% of the image area, rounded down. For example,
        // an 800 px area gives 800 * 40 / 100 = 320 px.
        val markupImageHeight = requiredHeight.toInt() * 40 / 100
        binding?.imgMarkup?.layoutParams?.height = markupImageHeight

        // These start INVISIBLE rather than GONE, so they keep their layout space and showing them
        // later does not shift the surrounding views.
        binding?.lblDiscount?.visibility = View.INVISIBLE
        binding?.lblInitialPrice?.visibility = View.INVISIBLE
        binding?.btnPlayVideo?.visibility = View.INVISIBLE
        binding?.imgCampaignMarker?.visibility = View.INVISIBLE
        binding?.lblComingSoon?.visibility = View.INVISIBLE

        setMinPriceInfoViewVisibility(false)

        setupCampaignViewsIfNeeded()
    }

    //endregion

}
