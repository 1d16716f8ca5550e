package ro.talnelor.evercloud.modules.products_listing

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getAlpha
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.safeLet
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImageWithoutPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setSpannedTextColor
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductSliderAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.ProductSliderItemDecoration
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {
    private var boughtTogetherProducts: ProductCategory? = null
    private var campaign: Campaign? = null
    private var currentProductCampaignID: Int? = null
    private var isDisplayingCampaign = false
    private var product: Product? = null
    private var recommendedProducts: ProductCategory? = null
    var shouldUpdateViews = false

    private fun setupProductDiscountViews() {
        displayLogMessage(this, "setupProductDiscountViews")
        // The marker starts hidden and becomes visible only when shouldUpdateViews is set, a
        // campaign exists, the discount label is visible and a marker URL is present.
        binding?.imgCampaignMarker?.visibility = View.GONE
        val newDiscount = SpannableStringBuilder("-99%").apply {
            setPersonalizedFont(this, context, FontSize.Huge, PersonalizedFont.PT_SANS_BOLD)
        }
        // The text is set only when both the main content and the discount label are bound.
        safeLet(binding?.viewMainContent, binding?.lblDiscount) { _, _ ->
            binding?.lblDiscount?.text = newDiscount
            newDiscount
        }

        // Campaign colours, corners and marker are applied only when shouldUpdateViews is true.
        if (shouldUpdateViews) {
            campaign?.let { campaign ->
                val setRoundCorners = campaign.shouldSetRoundCornersToCampaignMarker ?: false


                val context = context
                context?.let { context ->
                    displayLogMessage(this, "has context")
                    // Color.parseColor throws IllegalArgumentException when the campaign string is
                    // not a valid color.
                    if (campaign.discountTextColor != null) {
                        displayLogMessage(this, "discountTextColor != null")
                        binding?.lblDiscount?.apply { setSpannedTextColor(this, color = Color.parseColor(campaign.discountTextColor)) }
                    } else {
                        displayLogMessage(this, "discountTextColor is null")
                        binding?.lblDiscount?.apply { setSpannedTextColor(this, color = getThemeColor(context, R.color.white)) }
                    }

                    val discountBackgroundColor = if (campaign.discountBackgroundColor != null) {
                        // A missing opacity defaults to 1.0 before getAlpha converts it to the
                        // alpha component.
                        ColorUtils.setAlphaComponent(Color.parseColor(campaign.discountBackgroundColor), getAlpha(campaign.discountBackgroundOpacity ?: 1.0))
                    } else {
                        getThemeColor(context, R.color.blue)
                    }

                    if (!setRoundCorners) {
                        binding?.lblDiscount?.background = GradientDrawable().createShape(
                            context,
                            0,
                            discountBackgroundColor,
                            3f
                        )

                        // Square corners: the marker's background and clipping are cleared so
                        // nothing left from a rounded setup remains.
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

                        // With rounded corners the marker gets a transparent background rounded at
                        // the bottom, and clipToOutline trims the image to that shape; the label
                        // above is rounded at the top.
                        binding?.imgCampaignMarker?.clipToOutline = true
                    }
                }

                // Whether there is a discount is read from the label's visibility, not from the
                // campaign data.
                val hasDiscount = binding?.lblDiscount?.isVisible ?: false
                if (hasDiscount && campaign.imgCampaignMarker != null) {
                    displayLogMessage(this, "set campaign marker")
                    // imgCampaignMarker was checked for null on the line above.
                    binding?.imgCampaignMarker?.setScaledRemoteImageWithoutPlaceholder(remoteUrl = campaign.imgCampaignMarker!!)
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

    private fun setupDisplayedViews() {
        binding?.btnCharacteristics?.isVisible = product?.characteristics != null
        binding?.btnDescription?.isVisible = product?.richDescription != null
        binding?.btnCompatibilities?.apply {
            // Compatibilities shows only for a non-empty list; the other buttons only need a
            // non-null value.
            isVisible = product?.compatibleDevices != null && !product?.compatibleDevices.isNullOrEmpty()
        }
    }

    private fun setupRelatedProducts() {
        // Sliders are found by the tag set in setupRelatedProductsView, so a repeated call reuses
        // an existing slider instead of adding a second one.
        var recommendedProductsView = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)
        var relatedProductsView = binding?.viewMainContent?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)
        safeLet(binding?.viewMainContent, binding?.viewBottomFiller, binding?.btnReviews) { viewMainContent, viewBottomFiller, btnReviews ->
            // Start by unpinning the bottom filler
            ConstraintSet().apply {
                // The filler is unpinned before sliders are added or removed, then linked again to
                // the lowest remaining view at the end.
                clone(viewMainContent)
                clear(viewBottomFiller.id, ConstraintSet.TOP)
                applyTo(viewMainContent)
            }

            context?.let { context ->
                val hasRecommendedProducts = recommendedProducts != null && !recommendedProducts?.products.isNullOrEmpty()
                if (hasRecommendedProducts) {
                    if (recommendedProductsView == null) {
                        ProductSliderView(context).apply {
                            // The 0 width and 0 height act as match-constraint sizes, so the real
                            // size comes from the constraints added in setupRelatedProductsView.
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
                }

                val hasRelatedProducts = boughtTogetherProducts != null && !boughtTogetherProducts?.products.isNullOrEmpty()
                if (hasRelatedProducts) {
                    if (relatedProductsView == null) {
                        ProductSliderView(context).apply {
                            viewMainContent.addView(this, 0, 0)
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
                }
            }
            // Link bottom filler with the last related products view
            ConstraintSet().apply {
                clone(viewMainContent)
                // The filler goes below the lowest view in the stack: bought-together, else
                // recommended, else the reviews button.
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
                relatedProducts.name
            } else {
                when (viewType) {
                    ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS -> context.getString(R.string.recommended_products)
                    else -> context.getString(R.string.bought_together)
                }
            }

            // Setup recycler
            if (adapter == null) {
                adapter = ProductSliderAdapter(
                    numItemsPerRow = 3,
                    gridCellListener = relatedProductsListener,
                    viewType = viewType
                )
            }
            recycler.adapter = adapter
            // Each call adds another decoration, so this must run once per slider; it does because
            // sliders are only set up when newly created.
            recycler.addItemDecoration(ProductSliderItemDecoration(8))
        }

        // Constrain view to the bottom of the topViewId view and set its height and width
        ConstraintSet().apply {
            clone(parentView)
            connect(view.id, ConstraintSet.TOP, topViewId, ConstraintSet.BOTTOM)
            connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            // The height wraps its content while the width stretches between the parent's start
            // and end.
            constrainDefaultHeight(view.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)
            constrainDefaultWidth(view.id, ConstraintSet.MATCH_CONSTRAINT)
            applyTo(parentView)
            // The 15dp top padding separates this slider from the view above it.
            view.setPaddingRelative(0, pxFromDp(15, context), 0, 0)
        }
    }

    private fun reloadDataForCampaignChanges() {
        // The campaign state is reset so the checks below work it out again from scratch.
        currentProductCampaignID = null
        isDisplayingCampaign = false
        /** Set views depending if to display campaign */
        checkIfShouldUpdateViewsForCampaign()
        // Views are updated for the campaign before the product details are requested again.
        setupCampaignViewsIfNeeded()

        /** Data */
        getProductDetails()
    }
}
