package ro.talnelor.evercloud.modules.products_listing

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.children
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTapWithTypefaceAndBackground
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.ProductImage
import ro.talnelor.evercloud.logic.models.ProductVariant
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment: BaseFragment(), ProductImageListener, RelatedProductCellListener {
    /* fragment variables */
    var shouldUpdateViews: Boolean = false
    private var productPath: String? = null
    private var product: Product? = null
    private var campaign: Campaign? = null
    private var listProductImages: ArrayList<ProductImage> = arrayListOf()

    /* activity callbacks */
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var addStockAlertResultLauncher: ActivityResultLauncher<Intent>

    private fun tapAddToCart() {
        if (product?.isBuyable == true) {
            // Unregistered users only get the sign-in popup. The tap animation and the quantity
            // check are skipped.
            if (PreferencesDataAccess(context).isUserRegistered() == false) {
                context?.let {
                    CustomPopupActivity.showShouldAuthenticatePopup(
                        it,
                        popupMessage = null,
                        customPopupResultLauncher
                    )
                }
                return
            }

            context?.let { context ->
                var addToCartColorBackground = getThemeColor(context, R.color.blue)
                var addToCartColorBorder = getThemeColor(context, R.color.dark_blue)

                campaign?.let {
                    // Campaign colors are used only while shouldUpdateViews is set and the product
                    // is not a preorder. A null color string falls back to the matching theme
                    // color.
                    if (shouldUpdateViews && product?.isPreorder != true) {
                        addToCartColorBackground = it.addToCartBackgroundColor?.let {
                            Color.parseColor(it)
                        } ?: getThemeColor(context, R.color.blue)
                        addToCartColorBorder = it.addToCartAnimationBackgroundColor?.let {
                            Color.parseColor(it)
                        } ?: getThemeColor(context, R.color.dark_blue)
                    }
                }

                // Preorder colors are applied last, so they win over both the theme defaults and
                // any campaign colors.
                if (product?.isPreorder == true) {
                    addToCartColorBackground = getThemeColor(context, R.color.preorder_default_orange)
                    addToCartColorBorder = getThemeColor(context, R.color.preorder_animation_orange)
                }

                binding?.btnAddToCart?.animateTapWithTypefaceAndBackground(PersonalizedFont.PT_SANS_REGULAR, PersonalizedFont.PT_SANS_BOLD, addToCartColorBackground, addToCartColorBorder)
            }

            // check quantity
            if (binding?.txtQuantity?.text?.length == 0) {
                val message = resources.getString(R.string.invalid_data)
                showToastMessage(message)
                return
            }

            try {
                // toInt throws on non-numeric text or a value outside Int range, and the catch
                // below shows the invalid-data toast. A null result only comes from a missing
                // binding, which is sent on as 0.
                val quantity = binding?.txtQuantity?.text?.trim()?.toString()?.toInt()
                addToCart(quantity = quantity ?: 0)
            } catch (e: Exception) {
                val message = resources.getString(R.string.invalid_data)
                showToastMessage(message)
            }
        } else {
            // A non-buyable product opens the stock alert screen only when no alert is set yet.
            // Otherwise the tap does nothing.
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
        // Expects the scroll view's first child to be a LinearLayout holding the options.
        // Otherwise nothing happens.
        val linearLayout = scrollView.children.firstOrNull() as? LinearLayout ?: return
        val paddingHorizontal = pxFromDp(8, context)
        val scrollX = scrollView.scrollX

        // find first view where view.x > scrollX + paddingHorizontal
        val views = linearLayout.children.toList()
        // For example, with scrollX 100 and padding 16 px, the first child whose x is past 116 is
        // picked, then scrolled to x − 16 so it sits one padding in from the left edge.
        val index = views.indexOfFirst { it.x > scrollX + paddingHorizontal }
        // No child lies past the current position, so the view stays where it is.
        if (index == -1) {
            return
        }

        val viewToScrollTo = views[index]
        val offset = (viewToScrollTo.x.toInt() - paddingHorizontal)
        scrollView.smoothScrollTo(offset, 0)
    }

    private fun tapProductVariant(productVariant: ProductVariant) {
        // set product & productPath
        product = Product().apply {
            id = productVariant.productId
            this.fullPath = productVariant.link
        }

        productPath = productVariant.link

        // scroll to top and clear list product images
        binding?.scrollMain?.scrollTo(0, 0)
        // Cleared before setupImagesBanner so the banner does not keep the previous variant's
        // images.
        listProductImages.clear()

        setupImagesBanner()
        getProductDetails()
    }

    private fun tapWarranty() {
        context?.let {
            GeneralInfoActivity.show(
                it,
                title = "Warranty",
                bodyText = null,
                R.drawable.img_down_blue_arrow,
                R.anim.slide_in_from_bottom,
                R.anim.none,
                R.anim.none,
                R.anim.slide_out_to_bottom,
            )
        }
    }

    private fun tapCharacteristics() {
        product?.let {
            pushFragment(ProductInfoFragment.newInstance(it, ProductInfoType.Characteristics))
        }
    }

    private fun tapDescription() {
        product?.let {
            context?.let { context ->
                val currentActivity = AppDelegate().currentActivity
                if (currentActivity is DashboardActivity) {
                    GeneralInfoActivity.showProductDescription(
                        currentActivity,
                        product = it,
                    )
                }
                GeneralInfoActivity.showProductDescription(
                    context,
                    product = it,
                )
            }
        }
    }

    private fun tapReviews() {
        product?.let {
            pushFragment(ProductInfoFragment.newInstance(it, ProductInfoType.Reviews))
        }
    }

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

    override fun tapBack() {
        // Inside ProductDetailsActivity, back goes through the activity's dispatcher. Elsewhere
        // the base fragment handles it.
        if (activity is ProductDetailsActivity) {
            activity?.onBackPressedDispatcher?.onBackPressed()
        } else {
            super.tapBack()
        }
    }
}
