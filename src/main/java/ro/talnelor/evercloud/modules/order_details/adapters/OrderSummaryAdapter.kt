/*
 * Shows an order's summary in a RecyclerView. The list has one row per product, then an optional
 * gift row, an optional voucher row, and a final summary row that carries the checkbox state.
 * getItemCount and getItemViewType work out row positions from the same order fields, so
 * listProducts, gift and discount must not change unless the list is refreshed afterwards.
 * Checkbox answers live in two nullable adapter fields, where null means not yet chosen. The
 * setter and copy methods move these answers onto the Order, which the summary row and order
 * requests read.
 */
package ro.talnelor.evercloud.modules.order_details.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.custom_cells.AddVoucherCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FinishOrderSummaryCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderSummaryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSummaryCell
import ro.talnelor.evercloud.logic.models.Order

class OrderSummaryAdapter(var order: Order, private var finishOrderSummaryCellListener: FinishOrderSummaryCellListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Null until setHasCheckedNewsletter or setHasCheckedNewsletterConformWithOrder assigns it; it
     * is passed to the summary row on each bind.
     */
    private var hasCheckedNewsletter: Boolean? = null
    private var hasCheckedGDPR: Boolean? = null

    /**
     * Product rows fall through to the else branch, and the gift row reuses the product cell. Only
     * the summary cell gets the listener, attached once at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType)
    {
        ADD_VOUCHER_CELL -> AddVoucherCell(parent, null)
        ORDER_GIFT_CELL -> ProductSummaryCell(parent)
        ORDER_SUMMARY_CELL -> OrderSummaryCell(parent).apply{
            this.setListener(finishOrderSummaryCellListener);
        }
        else -> ProductSummaryCell(parent)
    }

    // Products, optional gift, optional voucher and the summary cell at the end
    override fun getItemCount(): Int = (order.listProducts?.size ?: 0) + (if(order.gift == null) 0 else 1) +
            (if(order.discount == null) 0 else 1) + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        when(getItemViewType(position))
        {
            PRODUCT_SUMMARY_CELL ->
            {
                // Binds only when the position is a valid product index, so a product list shorter
                // than the computed rows leaves the cell unbound instead of throwing.
                if((order.listProducts?.size ?: 0) > position)
                    (holder as? ProductSummaryCell)?.setupCell(order.listProducts?.get(position))
            }
            ADD_VOUCHER_CELL -> (holder as? AddVoucherCell)?.setupShowFinishOrderVoucher(order.discount?.code)
            ORDER_GIFT_CELL -> (holder as? ProductSummaryCell)?.setupCell(order.gift)
            // The order's local GDPR flag takes precedence over the adapter's own field; the
            // adapter field is used only when the order's flag is null.
            ORDER_SUMMARY_CELL -> (holder as? OrderSummaryCell)?.setupCell(order, hasCheckedAllGdprInfo(),
                order.hasCheckedGDPRLocally ?: hasCheckedGDPR, hasCheckedNewsletter)
        }
    }

    /**
     * Example: 3 products, a gift and a discount give 6 rows and lastCellPosition 4, so rows 0-2
     * are products, 3 is the gift, 4 is the voucher and 5 is the summary. Without the discount,
     * row 4 is itemCount - 1 and becomes the summary row.
     */
    override fun getItemViewType(position: Int): Int
    {
        val gift = if(order.gift == null) 0 else 1
        val lastCellPosition = (order.listProducts?.size ?: 0) + gift

        return when
        {
            (position == lastCellPosition && order.discount != null ) -> ADD_VOUCHER_CELL
            (position == lastCellPosition - 1 && order.gift != null) -> ORDER_GIFT_CELL
            (position == itemCount - 1) -> ORDER_SUMMARY_CELL

            else -> PRODUCT_SUMMARY_CELL
        }
    }

    fun setHasCheckedNewsletter(hasChecked: Boolean?)
    {
       hasCheckedNewsletter = hasChecked
    }

    /**
     * Writes both the adapter field and the order's local flag so they stay in step.
     */
    fun setHasCheckedGDPR(hasChecked: Boolean?)
    {
        hasCheckedGDPR = hasChecked
        order.hasCheckedGDPRLocally = hasChecked
    }

    /**
     * The adapter field wins over the order's flag, and the result is null only when neither has
     * been set.
     */
    fun hasCheckedGdpr(): Boolean?
    {
        return when
        {
            hasCheckedGDPR != null -> hasCheckedGDPR == true
            order.hasCheckedGDPRLocally != null -> order.hasCheckedGDPRLocally == true
            else -> null
        }
    }

    fun hasCheckedNewsletter(): Boolean? = when
    {
        hasCheckedNewsletter != null -> hasCheckedNewsletter == true
        else -> null
    }

    /**
     * Clearing discount removes the voucher row from getItemCount, but nothing here notifies the
     * adapter, so the caller has to refresh the list.
     */
    fun resetData()
    {
        order.discount = null
        order.deliveryPrice = null
        order.productsPrice = null
        order.finalPrice = null
    }

    /**
     * One GDPR answer is copied to age, terms and privacy policy, so hasCheckedAllGdprInfo becomes
     * true only when that answer is true.
     */
    fun setOrderGdprChecks() = setOrderGdprChecks(hasCheckedGDPR, hasCheckedGDPR, hasCheckedGDPR, hasCheckedNewsletter)

    fun setGdprChecks()
    {
        order.hasCheckedGDPRLocally = hasCheckedGDPR
        order.hasCheckedNewsletter = hasCheckedNewsletter
    }

    fun setOrderGdprChecks(hasCheckedAge: Boolean?, hasCheckedTermsAndConditions: Boolean?,
                           hasCheckedPrivacyPolicy: Boolean?, hasCheckedNewsletter: Boolean?)
    {
        order.hasCheckedNewsletter = hasCheckedNewsletter
        order.hasCheckedAge = hasCheckedAge
        order.hasCheckedTermsAndConditions = hasCheckedTermsAndConditions
        order.hasCheckedPrivacyPolicy = hasCheckedPrivacyPolicy
    }

    fun hasCheckedAllGdprInfo(): Boolean = order.hasCheckedAge == true && order.hasCheckedPrivacyPolicy == true &&
            order.hasCheckedTermsAndConditions == true

    /**
     * Seeds the newsletter field only once. An existing choice is kept; otherwise the order's
     * value is used, and a null order value becomes false.
     */
    fun setHasCheckedNewsletterConformWithOrder()
    {
        if(hasCheckedNewsletter != null)
            return

        if(order.hasCheckedNewsletter == null)
        {
            setHasCheckedNewsletter(false)
            return
        }

        setHasCheckedNewsletter(order.hasCheckedNewsletter)
    }

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    companion object
    {
        const val PRODUCT_SUMMARY_CELL = 1
        const val ADD_VOUCHER_CELL = 2
        const val ORDER_GIFT_CELL = 3
        const val ORDER_SUMMARY_CELL = 4
    }
}
