package ro.talnelor.evercloud.modules.products_listing

import android.text.SpannableStringBuilder
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.safeLet
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {

    private var product: Product? = null

    private fun setProductPricesAndDiscount() {
        displayLogMessage(this, "setProductPricesAndDiscount")
        // Cleared on every pass because only setQuantityPrices makes this view visible again, so
        // stale tiers never linger.
        binding?.viewQuantityPrices?.visibility = View.GONE
        binding?.viewQuantityPrices?.removeAllViews()

        // Anchors the product name below the final price; setQuantityPrices re-anchors it below
        // the quantity tiers when those are shown.
        safeLet(binding?.lblProductName, binding?.lblFinalPrice) { textViewProductName, textViewFinalPrice ->
            val set = ConstraintSet()
            set.clone(binding?.viewMainContent)

            set.clear(textViewProductName.id, ConstraintSet.TOP)
            set.connect(textViewProductName.id, ConstraintSet.TOP, textViewFinalPrice.id, ConstraintSet.BOTTOM)

            set.applyTo(binding?.viewMainContent)
        }

        // Removes any view tagged 123 from the scroll container before the price views are
        // rebuilt.
        binding?.scrollMain?.findViewWithTag<View>(123)?.let {
            binding?.scrollMain?.removeView(it)
        }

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

                        // Both casts throw ClassCastException unless getPricesSpannableString
                        // returns SpannableStringBuilder instances.
                        val initialPriceString = pairStrings.first as SpannableStringBuilder
                        val finalPriceString = pairStrings.second as SpannableStringBuilder

                        binding?.lblInitialPrice?.text = initialPriceString
                        binding?.lblFinalPrice?.text = finalPriceString

                        // The min-price info view is shown only when minPrice is set; the currency
                        // falls back to "LEI".
                        price.minPrice?.let { minPrice ->
                            binding?.lblMinPrice?.text =
                                Price.getPriceSpan(
                                    price = minPrice.toDouble(),
                                    topLineVariables = Triple(it, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR),
                                    color = it.getThemeColor(R.color.blue),
                                    shouldAddDetecedCurrency = false,
                                    extraSuffix = price.minPriceLabel ?: "",
                                    baseCurrency =  " ${price.currency ?: "LEI"}"
                                )
                            setMinPriceInfoViewVisibility(true)
                        }
                    }
                } else {
                    setQuantityPrices()
                }

                // The discount badge stays hidden unless hasQuantityPrices is exactly false (null
                // also hides it) and a discount string exists.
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
                                // A fixed width avoids resizing per value. For example, a "-99%"
                                // width of 40 gives 70 dp, which is then converted to px.
                                it.width =
                                    (30 + worstDiscountSpannableString.getTextWidth()).toInt().pxFromDp(context)
                                binding?.lblDiscount?.layoutParams = it
                            }
                        }
                    }
                }

                // Runs even when the discount badge stays hidden.
                setupProductDiscountViews()
            }
        }

        // When there is no price, the block above is skipped, so the discount views are hidden
        // here.
        if (product?.price == null) {
            binding?.lblDiscount?.visibility = View.INVISIBLE
            binding?.imgCampaignMarker?.visibility = View.INVISIBLE
        }
    }

    private fun setQuantityPrices() {
        val quantityPrices = product?.price?.quantityPrices
        val selectedQuantityPrice = product?.getCurrentQuantityPrice(appDelegate)
        // Both values are checked here, and the !! below depends on that check.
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

        // Runs even if the check above failed, so the name is anchored to the quantity view either
        // way.
        safeLet(binding?.lblProductName, binding?.viewQuantityPrices) { textViewProductName, viewQuantityPrices ->
            val set = ConstraintSet()
            set.clone(binding?.viewMainContent)

            set.clear(textViewProductName.id, ConstraintSet.TOP)
            set.connect(textViewProductName.id, ConstraintSet.TOP, viewQuantityPrices.id, ConstraintSet.BOTTOM)

            set.applyTo(binding?.viewMainContent)
        }
    }

}
