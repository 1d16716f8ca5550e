package ro.talnelor.evercloud.modules.products_listing

import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setupDrawable
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {

    private var product: Product? = null

    // region Product Quantity

    private fun setProductQuantity() {
        if (product?.isBuyable() != true) {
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
                var minimumQuantityWidth = spannableString.getTextWidth() + 10f

                // The measured width plus 10 is compared with 20 before pxFromDp, so the counter
                // is never narrower than 20dp. For example, a width of 6 gives 16, which is raised
                // to 20dp; a width of 25 gives 35dp.
                minimumQuantityWidth = if (minimumQuantityWidth > 20f) {
                    minimumQuantityWidth.pxFromDp(context)
                } else {
                    20f.pxFromDp(context)
                }

                // Half the counter width. If the counter is 20dp at density 2, this is 20px.
                val anchorPoint = minimumQuantityWidth / 2

                // This 15dp fallback only applies when resources is null; otherwise the dimension
                // below replaces it.
                var horizontalMargin = 15f.pxFromDp(context);

                context?.resources?.run {
                    horizontalMargin = getDimensionPixelSize(R.dimen.view_add_to_cart_horizontal_margin).toFloat()
                }

                // Shift the counter so that its centre stays within the button's horizontal margin
                var sideMargin = if (anchorPoint < horizontalMargin) {
                    // For example, with a 20px anchor and a 30px margin, marginEnd becomes 10px.
                    // Once the anchor reaches the margin, the offset is 0.
                    horizontalMargin - anchorPoint
                } else {
                    0f
                }

                if (sideMargin < 0) {
                    sideMargin = 0f
                }

                val lp = binding?.lblShoppingCartItemsCount?.layoutParams as? ConstraintLayout.LayoutParams
                lp?.run {
                    width = minimumQuantityWidth.toInt()
                    marginEnd = sideMargin.toInt()
                    // Reassigning layoutParams makes the new width and marginEnd take effect.
                    binding?.lblShoppingCartItemsCount?.layoutParams = lp
                }
            }

            // For resellers with quantity prices, the quantity field is set to the same quantity
            // shown in the counter.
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
        displayLogMessage("setupMainButton")

        // This is hidden up front so the date only appears when the preorder branch finds an
        // arrival date.
        binding?.lblPreorderDate?.visibility = View.GONE
        if (product?.isBuyable() == true) {
            var title = ""
            var icon = R.drawable.icon_shopping_cart_white
            var backgroundId = R.color.blue
            binding?.txtQuantity?.isEnabled = true
            binding?.txtQuantity?.visibility = View.VISIBLE
            binding?.btnIncreaseQuantity?.visibility = View.VISIBLE
            binding?.btnDecreaseQuantity?.visibility = View.VISIBLE

            val isPreordered = product?.isPreorder == true

            // The change_quantity title is only used for items that are not preordered and that
            // have both quantity prices and a reseller discount. Any preordered item always takes
            // the preorder branch.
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

            val constraintSetLeft = ConstraintSet()
            constraintSetLeft.clone(binding?.viewAddToCart)
            // The button starts after btnDecreaseQuantity so it sits beside the visible quantity
            // controls.
            constraintSetLeft.connect(R.id.btnAddToCart, ConstraintSet.START, R.id.btnDecreaseQuantity, ConstraintSet.END, 0)
            constraintSetLeft.applyTo(binding?.viewAddToCart)

            context?.run {
                binding?.btnAddToCart?.setTextColor(this.getThemeColor(R.color.white))
                binding?.btnAddToCart?.background = this.let {
                    // Only the right corners are rounded, because the left edge is attached to
                    // btnDecreaseQuantity.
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
            // The label shows whether a stock alert is already set.
            if (product?.hasStockAlert == true) {
                binding?.btnAddToCart?.text = context?.getString(R.string.has_stock_alert)
            } else {
                binding?.btnAddToCart?.text = context?.getString(R.string.stock_alert)?.toUpperCase(Locale.getDefault())
            }
            binding?.btnAddToCart?.setupDrawable(R.drawable.icon_notification_white, Constants.Position.Start)


            val constraintSetCenter = ConstraintSet()
            constraintSetCenter.clone(binding?.viewAddToCart)
            // The quantity controls are gone, so the button is anchored to the container's start
            // instead.
            constraintSetCenter.connect(R.id.btnAddToCart, ConstraintSet.START, R.id.viewAddToCart, ConstraintSet.START, 0)
            constraintSetCenter.applyTo(binding?.viewAddToCart)

            context?.run {
                binding?.btnAddToCart?.setTextColor(this.getThemeColor(R.color.white))
                binding?.btnAddToCart?.background = this.let {
                    GradientDrawable().createShape(context, 0, this.getThemeColor(R.color.dark_grey), 5f)
                }
            }
        }
        // Padding is applied last, after the text and drawable for the current state are set.
        setAddToCartBtnPadding()
    }

    // endregion


}
