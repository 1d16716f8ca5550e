package ro.talnelor.evercloud.modules.products_listing

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintSet
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.animateTapWithScaleAndColors
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getLongExtra
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.safeLet
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.custom_toolbox.custom_views.ToolTipView
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {

    private var product: Product? = null
    private var campaign: Campaign? = null
    var shouldUpdateViews = false

    private var toolTipView: ToolTipView? = null
    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>


    // -------- Results --------

    private fun onCustomPopupResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let { data ->
                val popupTag = data.getIntExtra("popup_tag", 0)
                // Tags 100 and 101 both mean the campaign changed, so only a data reload is needed
                // and no button position is read.
                if (popupTag == 100 || popupTag == 101) {
                    reloadDataForCampaignChanges()
                } else {
                    val buttonPosition = result.data?.let {
                        // From API 33 the typed overload is used; older versions read it untyped
                        // and the safe cast turns any other type into null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            it.getSerializableExtra("button_position", Constants.Position::class.java)
                        } else {
                            it.getSerializableExtra("button_position") as? Constants.Position
                        }
                    }

                    // Tag 1 marks the popup asking the user to authenticate
                    if (buttonPosition != null && popupTag == 1) {
                        displayLogMessage("AUTHENTICATE_CUSTOM_POPUP_TAG")
                        // The favourite action is retried only while this screen is the one
                        // displayed. The 200 ms delay lets the popup finish closing first.
                        if (DashboardActivity.instance?.isCurrentControllerDisplayed() == true) {
                            Handler(Looper.getMainLooper()).postDelayed({
                                addOrExecuteNotifiedMethodToInvoke { tapFavourite() }
                            }, 200)
                        }
                    }
                }
            }
        }
    }

    private fun onAddToStockAlertResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The flag is set locally before the button is rebuilt, so the button reflects the
            // alert without a reload.
            product?.hasStockAlert = true
            showToastMessage(getString(R.string.stock_alert_added_for_product))
            setupMainButton()
        }
    }

    private fun onAddRelatedProductToStockAlertResponse(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val productId = result.data?.getLongExtra("product_id")

            // The same product can appear in either slider, so both adapters get the stock alert
            // flag.
            binding?.viewMainContent
                ?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.RECOMMENDED_PRODUCTS)
                ?.adapter?.setHasStockAlert(productId)
            binding?.viewMainContent
                ?.findViewWithTag<ProductSliderView>(ProductSliderView.Companion.ProductSliderViewType.BOUGHT_TOGETHER_PRODUCTS)
                ?.adapter?.setHasStockAlert(productId)
        }
    }

    fun showProfile() {
        DashboardActivity.instance?.showProfile(true)
    }

    // -------- Events --------

    private fun tapFavourite() {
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
        val baseUrl = "https://www.shop.example"

        // With no full path the shared text is empty, but the share chooser still opens.
        var link = ""
        product?.fullPath?.let {
            link = "$baseUrl/${it}"

        }

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, link)
        val name = product?.name ?: resources.getString(R.string.see_product)
        startActivity(Intent.createChooser(shareIntent, name))
    }

    private fun tapPlayVideo() {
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
        val context = context ?: return
        val minPriceInfo = product?.price?.minPriceInfo
        minPriceInfo?.let {
            val toolTipView = ToolTipView(context)
            // The reference is kept so removeMinPriceInfoView can remove this tooltip later.
            this.toolTipView = toolTipView
            toolTipView.id = View.generateViewId()
            toolTipView.setInfo(it)

            safeLet(binding?.viewAdditionalPrices, binding?.viewMinPrice) {
                    viewAdditionalPrices, viewMinPrice ->

                binding?.viewMainContent?.addView(toolTipView)
                // The set is cloned after addView, so it includes the tooltip's generated id.
                val constraintSet = ConstraintSet()
                constraintSet.clone(binding?.viewMainContent)

                constraintSet.connect(
                    toolTipView.id, ConstraintSet.END,
                    ConstraintSet.PARENT_ID, ConstraintSet.END, 5.pxFromDp(context)
                )
                // The negative margin lifts the tooltip above the additional prices view by the
                // min price view's y offset less 3 px, e.g. y = 120 gives a margin of -117 px.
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
        toolTipView?.let { binding?.viewMainContent?.removeView(it) }
    }

    private fun tapIncreaseQuantity() {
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

        try {
            // Text that isn't a number, including empty text, throws and is ignored, so the
            // quantity stays unchanged. The 0 fallback applies only when the view is missing.
            val quantity = binding?.txtQuantity?.text?.toString()?.trim()?.toInt() ?: 0
            // Quantity is capped at 9999.
            if (quantity >= 9999) return

            val newValue = quantity + 1
            binding?.txtQuantity?.setText(newValue.toString())
        } catch (ex: Exception) { }
    }

    private fun tapDecreaseQuantity() {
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
            // The minimum is 1. At 1 a warning is shown instead of going to 0.
            if (quantity <= 1) {
                showToastMessage(getString(R.string.minimum_quantity_warning_message))
                return
            }

            val newValue = quantity - 1
            binding?.txtQuantity?.setText(newValue.toString())

        } catch (ex: Exception) { }
    }

}
