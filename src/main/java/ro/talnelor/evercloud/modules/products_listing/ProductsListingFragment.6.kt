package ro.talnelor.evercloud.modules.products_listing

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.downloadScaledImageResource
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setRemoteCompoundDrawableWithIntrinsicBounds
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setupBorderColorsDrawablePressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.setupDrawable
import ro.talnelor.evercloud.logic.Constants.Position
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductsListingAdapter

class ProductsListingFragment : BaseFragment(), ProductCellListener {

    private companion object {

        // MARK: - Cell Types
        private const val PRODUCT_CELL_TYPE_DETAILED = 1
        private const val PRODUCT_CELL_TYPE_MINIMAL = 2
    }

    var shouldUpdateDesignForCampaign = false
    private var shouldDisplayBackToSubcategories = false
    private var hasSubcategories = false

    var productsListingAdapter: ProductsListingAdapter? = null

    /**
     * Null means the count is unknown, and the label is hidden rather than showing a number.
     */
    private var totalProductsCount: Int? = null

    private var productCellType = PRODUCT_CELL_TYPE_DETAILED

    private fun setTotalProductsCount() {

        totalProductsCount?.let {

            this.binding?.lblProductsCount?.visibility = View.VISIBLE
            // Singular label only for exactly 1, so a count of 0 reads "0 products" and 1 reads "1
            // product".
            this.binding?.lblProductsCount?.text = String.format("%d %s", it,
                getString(
                    if (it != 1) R.string.products
                    else R.string.product
                )
            )
        } ?: run {

            this.binding?.lblProductsCount?.visibility = View.GONE
        }
    }

    private fun setSubcategoryView() {

        // Subcategories take precedence over the back option when both flags are set.
        if (hasSubcategories || shouldDisplayBackToSubcategories) {

            binding?.viewSubcategory?.visibility = View.VISIBLE

            if (hasSubcategories) {

                // Uses the campaign arrow when available, otherwise the bundled one
                run l1@ {

                    if (shouldUpdateDesignForCampaign) {

                        productsListingAdapter?.campaign?.imgNavigateByCategoryRightArrow?.let {

                            binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                                this.productsListingAdapter?.campaign?.imgNavigateByCategoryRightArrow!!,
                                R.drawable.icon_arrow_right_blue_thick,
                                Position.End
                            )
                            // Skips the bundled drawable once the campaign arrow has been applied.
                            return@l1
                        }
                    }

                    binding?.btnSubcategory?.setupDrawable(
                        R.drawable.icon_arrow_right_blue_thick,
                        Position.End
                    )
                }

                // The right arrow gets 25dp on the start side, while the left-arrow layout uses
                // 20dp on both sides plus 20dp between icon and text.
                this.binding?.btnSubcategory?.setPadding(pxFromDp(25, context), 0, pxFromDp(20, context), 0)
            } else {

                // Uses the campaign arrow when available, otherwise the bundled one
                run l2@ {

                    if (this.shouldUpdateDesignForCampaign) {

                        this.productsListingAdapter?.campaign?.imgNavigateByCategoryLeftArrow?.let {

                            this.binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                                this.productsListingAdapter?.campaign?.imgNavigateByCategoryLeftArrow!!,
                                R.drawable.icon_arrow_left_blue_thick,
                                Position.Start
                            )
                            return@l2
                        }
                    }

                    this.binding?.btnSubcategory?.setupDrawable(
                        R.drawable.icon_arrow_left_blue_thick,
                        Position.Start
                    )
                }

                this.binding?.btnSubcategory?.setPadding(pxFromDp(20, context), 0, pxFromDp(20, context), 0)

                this.binding?.btnSubcategory?.compoundDrawablePadding = pxFromDp(20, context)
            }
        } else {
            this.binding?.viewSubcategory?.visibility = View.GONE
        }
    }

    private fun resetDefaultViews() {

        displayLogMessage("resetDefaultViews")

        // Does nothing while the fragment has no context.
        context?.let {

            this.binding?.viewMain?.setBackgroundColor(it.getThemeColor(R.color.medium_grey))
            this.setupMainView()

            this.updateAppForCurrentLightingMode()

            DashboardActivity.getInstance()?.setStatusBar()

            // Clearing the campaign and rebinding every cell makes the list redraw in the default
            // style.
            productsListingAdapter?.campaign = null
            this.productsListingAdapter?.resetProductsAnimations()
            this.productsListingAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Applies the stored campaign's colours and images over the default views;
     * shouldResetDefaultView resets first so no earlier styling lingers.
     */
    private fun setupCampaignViewsIfNeeded(shouldResetDefaultView: Boolean,
                                           shouldResetDefaultViewsIfIsNoCampaignDisplayed: Boolean = false) {

        displayLogMessage("setupCampaignViewsIfNeeded")

        val campaign = PreferencesDataAccess(context).getCampaign()

        // Campaign styling needs both the flag and a stored campaign; otherwise the default look
        // is restored only when the caller asks for it.
        if (this.shouldUpdateDesignForCampaign &&
            campaign != null) {

            // Reset runs before the campaign is applied, because resetting clears the adapter's
            // campaign and restores default colours; afterwards the campaign values below
            // overwrite those defaults.
            if (shouldResetDefaultView) {
                resetDefaultViews()
            }

            displayLogMessage("setting views")

            productsListingAdapter?.campaign = campaign
            this.productsListingAdapter?.resetProductsAnimations()
            this.productsListingAdapter?.notifyDataSetChanged()

            // Campaign colour strings must be in a format Color.parseColor accepts, such as
            // "#RRGGBB"; anything else throws IllegalArgumentException.
            campaign.productsListingBackgroundColor?.let {

                DashboardActivity.getInstance()?.setStatusBar()
                this.binding?.viewMain?.setBackgroundColor(Color.parseColor(it))
            }

            campaign.productsListingTextColor?.let {

                this.binding?.lblTitle?.setTextColor(Color.parseColor(it))
                this.binding?.lblProductsCount?.setTextColor(Color.parseColor(it))
            }

            campaign.imgBack?.let {

                this.binding?.btnBack?.setScaledRemoteImage(it, R.drawable.icon_arrow_left_blue)
            }

            campaign.filteringSortingBackgroundColor?.let {

                // The stroke width is 0 and the corner radius 5; both buttons get this same
                // drawable.
                val backgroundDrawable = GradientDrawable().createShape(
                    context,
                    0,
                    Color.parseColor(it),
                    5f
                )

                this.binding?.btnFilters?.background = backgroundDrawable
                this.binding?.btnSort?.background = backgroundDrawable
            }

            campaign.filteringSortingTextColor?.let {

                this.binding?.btnFilters?.setTextColor(Color.parseColor(it))
                this.binding?.btnSort?.setTextColor(Color.parseColor(it))
            }

            campaign.imgFilteringSortingArrow?.let {

                this.binding?.btnFilters?.setRemoteCompoundDrawableWithIntrinsicBounds(
                    it,
                    R.drawable.icon_arrow_down_white_thick
                )

                this.binding?.btnSort?.setRemoteCompoundDrawableWithIntrinsicBounds(
                    it,
                    R.drawable.icon_arrow_down_white_thick
                )
            }

            // The icon follows the current cell type: minimal cells get the campaign grid image
            // and detailed cells the list image. If the matching image is missing, the button
            // keeps its current icon.
            if (this.productCellType == PRODUCT_CELL_TYPE_MINIMAL &&
                campaign.imgGrid != null) {

                this.binding?.btnChangeGrid?.downloadScaledImageResource(context, campaign.imgGrid!!, R.drawable.icon_grid_blue)

            } else if (this.productCellType == PRODUCT_CELL_TYPE_DETAILED &&
                campaign.imgList != null) {

                this.binding?.btnChangeGrid?.downloadScaledImageResource(context, campaign.imgList!!, R.drawable.icon_list_blue)
            }

            campaign.navigateByCategoryTextColor?.let {

                this.binding?.btnSubcategory?.setTextColor(Color.parseColor(it))
            }

            // The normal colour is passed twice below, for both the normal border and the fill.
            val borderNormalStateColor = campaign.navigateByCategoryBackgroundColor?.let { Color.parseColor(it) } ?: context?.getThemeColor(R.color.white)
            // Active and selected borders share the campaign border colour but fall back to
            // different theme colours: accent grey and blue.
            val borderActiveStateColor = campaign.navigateByCategoryBorderColor?.let { Color.parseColor(it) } ?: context?.getThemeColor(R.color.accent_grey)
            val borderSelectedStateColor = campaign.navigateByCategoryBorderColor?.let { Color.parseColor(it) } ?: context?.getThemeColor(R.color.blue)

            // These stay null only when the campaign value is missing and the fragment has no
            // context; then the button keeps its previous state drawable.
            if (borderActiveStateColor != null &&
                borderSelectedStateColor != null &&
                borderNormalStateColor != null) {

                this.binding?.btnSubcategory?.setupBorderColorsDrawablePressedStatesUI(
                    1,
                    borderActiveStateColor,
                    borderSelectedStateColor,
                    borderNormalStateColor,
                    borderNormalStateColor
                )
            }

            // Same direction rule as setSubcategoryView: the right arrow at the end leads into
            // subcategories, and the left arrow at the start leads back.
            if (this.hasSubcategories) {

                campaign.imgNavigateByCategoryRightArrow?.let {

                    this.binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                        it,
                        R.drawable.icon_arrow_right_blue_thick,
                        Position.End)
                }
            } else {

                campaign.imgNavigateByCategoryLeftArrow?.let {

                    this.binding?.btnSubcategory?.setRemoteCompoundDrawableWithIntrinsicBounds(
                        it,
                        R.drawable.icon_arrow_left_blue_thick,
                        Position.Start
                    )
                }
            }

            this.setupRecyclerTopShadowView(campaign)
        } else if (shouldResetDefaultViewsIfIsNoCampaignDisplayed) {

            this.resetDefaultViews()
        }
    }

}
