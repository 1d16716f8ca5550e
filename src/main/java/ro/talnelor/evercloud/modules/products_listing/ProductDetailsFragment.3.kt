package ro.talnelor.evercloud.modules.products_listing

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.core.view.ViewCompat
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(),
    ProductImageListener,
    RelatedProductCellListener {

    companion object {
        /**
         * These request codes tell the launcher which popup returned. 100 means this product's
         * campaign ended and 101 means other campaign data changed.
         */
        private const val CUSTOM_POPUP_REQUEST_DATA_CHANGED = 101
        private const val CUSTOM_POPUP_REQUEST_CAMPAIGN_ENDED = 100
    }

    var shouldUpdateViews = false
    var product: Product? = null
    var campaign : Campaign? = null
    private var currentProductCampaignID : Int? = null
    private var dictCampaignUpdatesNotificationData : Map<String,Any?>? = null
    private var isDisplayingCampaign = false
    private lateinit var customPopupResultLauncher : ActivityResultLauncher<Intent>

    private fun setMinPriceInfoViewVisibility(show : Boolean) {
        binding?.viewMinPrice?.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun checkIfShouldUpdateViewsForCampaign() {
        displayLogMessage("checkIfShouldUpdateViewsForCampaign")
        displayLogMessage("isDisplayingCampaign $isDisplayingCampaign")
        // The stored campaign is always reloaded. While isDisplayingCampaign is true it is kept
        // without any filtering.
        campaign = PreferencesDataAccess(context).campaign

        if (!isDisplayingCampaign) {
            // Only a Black Friday product under a Black Friday campaign records an id. That id
            // later decides whether a data change means this product's own campaign ended.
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

            // A campaign that should not change the views is dropped, so later setup treats it as
            // absent.
            if (!shouldUpdateViews) {
                campaign = null
            }
        }
    }

    fun handleCampaignViewsChanged() {
        if (isCurrentFragmentDisplayed()) {
            checkIfShouldUpdateViewsForCampaign()
            // Runs after the check because setup reads the campaign and flag the check just set.
            setupCampaignViewsIfNeeded()
        } else {
            addOrExecuteNotifiedMethodToInvoke {
                checkIfShouldUpdateViewsForCampaign()
                setupCampaignViewsIfNeeded()
            }
        }
    }

    fun handleCampaignDataChanged() {
        displayLogMessage("handleCampaignDataChanged")
        if (isCurrentFragmentDisplayed()) {
            if (currentProductCampaignID != null) {
                if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_id") == true &&
                    dictCampaignUpdatesNotificationData?.get("previous_campaign_id") as? Int == currentProductCampaignID) {
                    val campaignTitle = dictCampaignUpdatesNotificationData?.takeIf { it.containsKey("previous_campaign_title") }
                        ?.get("previous_campaign_title")?.let { getStringValue(it) }
                    // A missing title gives an empty argument. A present one is quoted with a
                    // trailing space so the message reads naturally.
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
                    // Returning here stops the general campaign-ended popup from showing as well.
                    return
                }
            }

            // A key that is present with a null value counts as no ended campaign, which leads to
            // the new-campaign popup.
            if (dictCampaignUpdatesNotificationData?.containsKey("previous_campaign_id") == true &&
                dictCampaignUpdatesNotificationData?.get("previous_campaign_id") != null) {
                val campaignTitle = dictCampaignUpdatesNotificationData?.takeIf { it.containsKey("previous_campaign_title") }
                    ?.get("previous_campaign_title")?.let { getStringValue(it) }
                val messageCampaignTitle = if (campaignTitle != null) "\"$campaignTitle\" " else ""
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
                // If no campaign is stored, no popup is shown on this path.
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
            addOrExecuteNotifiedMethodToInvoke {
                handleCampaignDataChangedWhenViewWasNotVisible()
            }
        }
    }

    /**
     * When the fragment was hidden, only the end of this product's own campaign gets a popup.
     * Every other change reloads straight away.
     */
    private fun handleCampaignDataChangedWhenViewWasNotVisible() {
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
        displayLogMessage("We are not displaying campaign that ended")
        reloadDataForCampaignChanges()
    }

    // Shifts the button text so it stays centered next to the leading drawable
    private fun setAddToCartBtnPadding() {
        // pxFromDp needs the fragment's context, so a detached fragment makes no change.
        if (!isAdded) return

        binding?.btnAddToCart?.let {
            if (!it.compoundDrawables.isNotEmpty()) return
            // Before the first layout the drawable bounds can still be zero, so the padding is
            // applied from a layout listener instead of now.
            if (!ViewCompat.isLaidOut(it) || it.isLayoutRequested) {
                it.addOnLayoutChangeListener(AddToCartLayoutChangeListener(it, this))
            } else {
                // compoundDrawables is ordered left, top, right, bottom, so first() is the left
                // drawable; when it is null the width counts as 0.
                val drawableWidth = it.compoundDrawables.first()?.bounds?.width() ?: 0
                val leftPadding =
                    (drawableWidth / 2) + pxFromDp(
                        10,
                        context
                    )

                // The value named leftPadding goes into the right padding slot. If pxFromDp(10,
                // context) gives 20 and the drawable is 48 wide, the padding is 20 on the left and
                // 24 + 20 = 44 on the right.
                it.setPadding(
                    pxFromDp(10, context),
                    0,
                    leftPadding,
                    0
                )
            }
        }
    }

}

private class AddToCartLayoutChangeListener(
    private val button: android.widget.Button,
    private val fragment: ProductDetailsFragment
) : View.OnLayoutChangeListener {
    /**
     * Repeats the padding calculation from setAddToCartBtnPadding once the button has bounds.
     */
    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val drawableWidth = button.compoundDrawables.first()?.bounds?.width() ?: 0
        val leftPadding =
            (drawableWidth / 2) + pxFromDp(10, fragment.context)

        button.setPadding(
            pxFromDp(10, fragment.context),
            0,
            leftPadding,
            0
        )

        // The listener removes itself after its first call, so the padding is set once per
        // registration and not on every later layout.
        v?.removeOnLayoutChangeListener(this)
    }

}
