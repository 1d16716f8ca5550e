/*
 * Drives the cart list, which shows the order's products, then a voucher row, then a gifts row
 * only when available gifts exist, then a summary row. getItemCount and getItemViewType derive
 * this layout from order.listProducts and listAvailableGifts. The adapter holds the order and gift
 * list and edits them through its reset, remove and quantity methods. As the gift cell's listener,
 * it also flips tab and selection flags and redraws every row.
 */
package ro.talnelor.evercloud.modules.dashboard.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.custom_cells.AddVoucherCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.AddVoucherCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CartProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CartProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderGiftsCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderSummaryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.OrderSummaryCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductListingType
import ro.talnelor.evercloud.custom_toolbox.custom_views.SelectGiftViewListener
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.SaleGift

class ShoppingCartAdapter(
    var order: Order,
    var listAvailableGifts: ArrayList<SaleGift>?,
    private val productCellListener: CartProductCellListener,
    private val addVoucherCellListener: AddVoucherCellListener,
    private val orderSummaryCellListener: OrderSummaryCellListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    SelectGiftViewListener {

    /**
     * View type codes; onCreateViewHolder builds a product row for any other code.
     */
    companion object {
        const val PRODUCT_CELL = 1
        const val ADD_VOUCHER_CELL = 2
        const val ORDER_GIFTS_CELL = 3
        const val ORDER_SUMMARY_CELL = 4
    }

    /**
     * When true, resetProductsList drops carried-over edit state instead of keeping it; resetData
     * turns it on.
     */
    var shouldResetEditedQuantity = false

    var freeProductsCampaignMessage: String? = null

    // ------------------------------------------
    // MARK: - OVERRIDE RV METHODS
    // ------------------------------------------
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // VoucherCell type
            ADD_VOUCHER_CELL -> {
                return AddVoucherCell(parent, addVoucherCellListener)
            }

            // Gifts table
            ORDER_GIFTS_CELL -> {
                return OrderGiftsCell(parent, this)
            }

            // Order summary
            ORDER_SUMMARY_CELL -> {
                return OrderSummaryCell(parent).apply {
                    setListener(orderSummaryCellListener)
                }
            }

            else -> {
                // Product cell - default case
                return CartProductCell(parent, ProductListingType.ShoppingList).apply {
                    setCartProductCellListener(productCellListener)
                }
            }
        }

    }

    override fun getItemCount(): Int {
        var nrCart = order.listProducts?.size ?: 0

        // The voucher and summary rows, plus a gifts row when any gift exists, are added only for
        // a non-empty cart. Example: 3 products and 2 gifts give 3 + 2 + 1 = 6 rows, and no
        // products give 0.
        if (nrCart > 0) {
            val hasGiftsBit = if ((listAvailableGifts?.size ?: 0) > 0) 1 else 0
            nrCart += 2 + hasGiftsBit
        }

        return nrCart
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            PRODUCT_CELL -> {
                if ((order.listProducts?.size
                        ?: 0) > position
                ) {
                    (holder as? CartProductCell)?.setupShoppingCartCell(
                        order.listProducts?.get(
                            position
                        ), position
                    )
                }
            }
            ADD_VOUCHER_CELL -> {

                val addVoucherCell = (holder as? AddVoucherCell)

                // Looking at the descending order of priorities Voucher is applied to "code", if available, "editedCode" otherwise
                if (order.discount?.code != null) {
                    addVoucherCell?.setupShowVoucher(order.discount?.code!!)
                } else {
                    addVoucherCell?.setupAddVoucher(order.discount?.editedCode)
                }
            }

            ORDER_GIFTS_CELL -> {

                (holder as? OrderGiftsCell)?.setupCell(listAvailableGifts ?: ArrayList(), order.currency ?: "LEI")
            }

            ORDER_SUMMARY_CELL -> {
                (holder as? OrderSummaryCell)?.setupCell(order, null)
            }
        }
    }

    /**
     * Checks run in this order. With 3 products and gifts, positions 0–2 are products, 3 is the
     * voucher, 4 the gifts and 5 the summary; without gifts, 4 is the summary. A null product list
     * never equals a position.
     */
    override fun getItemViewType(position: Int): Int {

        return when {
            position == order.listProducts?.size -> {
                // voucher
                ADD_VOUCHER_CELL
            }
            (listAvailableGifts?.size ?: 0) > 0 && position == (order.listProducts?.size
                ?: 0) + 1 -> {
                ORDER_GIFTS_CELL
            }
            position == itemCount - 1 -> {
                ORDER_SUMMARY_CELL
            }
            else -> {
                // cart products
                PRODUCT_CELL
            }
        }
    }

    // ------------------------------------------
    // MARK: - INTERNAL METHODS
    // ------------------------------------------

    fun resetUnlockedGiftsList() {

        // Recomputes the unlocked flags and keeps order.gift only if it is an unlocked gift in the
        // list; otherwise the gift is cleared, including for a null or empty list.
        var selectedGiftIsAvailableInList = false
        if (listAvailableGifts != null && (listAvailableGifts?.size ?: 0) > 0) {

            listAvailableGifts?.forEach {
                it.isUnlocked = false
                // A gift is unlocked when intervalStart is at most productsPrice, e.g. 100 against
                // 150; a null on either side leaves it locked.
                it.intervalStart?.let { interval ->

                    order.productsPrice?.let { productsPrice ->
                        it.isUnlocked = interval <= productsPrice
                    }
                }

                if (order.gift?.id == it.id && it.isUnlocked != true) {
                    it.isSelected = false
                    order.gift = null
                } else if (order.gift?.id == it.id) {
                    selectedGiftIsAvailableInList = true
                    it.isSelected = true
                }
            }
        }

        if (!selectedGiftIsAvailableInList) {
            order.gift = null
        }
    }

    /**
     * Replaces the products, carrying edit state over from old products with the same
     * productCartId; it does not notify the RecyclerView.
     */
    fun resetProductsList(listNewProducts: List<Product>) {

        val oldProducts = order.listProducts


        listNewProducts.forEach { newProduct ->
            newProduct.editedQuantity = newProduct.quantity

            oldProducts?.firstOrNull { it.productCartId == newProduct.productCartId }
                ?.apply {
                    // An edited quantity survives only if the quantity is unchanged: old quantity
                    // 2 edited to 5 keeps 5 when the new quantity is 2, but becomes 3 when the new
                    // quantity is 3.
                    if (this.isInEditMode == true && !shouldResetEditedQuantity) {

                        newProduct.isInEditMode = this.isInEditMode

                        if (this.quantity == newProduct.quantity) {

                            editedQuantity?.let {
                                newProduct.editedQuantity = it
                            }
                        }
                    } else {
                        newProduct.isInEditMode = false
                    }
                }
        }

        (order.listProducts as? MutableList<Product>)?.apply {
            clear()
            addAll(listNewProducts)
        } ?: run {
            order.listProducts = listNewProducts.toMutableList()
        }
    }

    /**
     * Refills the gift list and puts the first new gift on the selected tab, without notifying; a
     * null listAvailableGifts receives nothing.
     */
    fun resetAvailableGiftsList(listFreeProducts: List<SaleGift>?) {
        listAvailableGifts?.clear()

        listFreeProducts?.let {
            if (it.isNotEmpty()) {

                it[0].isSelectedTab = true
                listAvailableGifts?.addAll(it)
            }
        }
    }

    fun removeProductAt(position: Int) {

        if ((order.listProducts?.size ?: 0) > position) {
            (order.listProducts as? MutableList<Product>)?.removeAt(position)

            // Removing the last product also removes the voucher, gifts and summary rows, so the
            // count falls to 0 and a full refresh is needed.
            if ((order.listProducts?.size ?: 0) > 0) {
                notifyItemRemoved(position)
            } else {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Commits the quantity and leaves edit mode; editedQuantity is left as it was.
     */
    fun setNewProductQuantity(position: Int, quantity: Int) {
        if ((order.listProducts?.size ?: 0) > position) {

            order.listProducts?.get(position).apply {
                this?.quantity = quantity
                this?.isInEditMode = false
            }
            notifyItemChanged(position)
        }
    }

    fun resetQuantityForProductAtPosition(position: Int, newQuantity: Int) {
        if ((order.listProducts?.size ?: 0) > position) {

            order.listProducts?.get(position).apply {
                this?.quantity = newQuantity
                this?.editedQuantity = newQuantity
            }
            notifyItemChanged(position)
        }
    }

    /**
     * Discards an edit by copying quantity back into editedQuantity.
     */
    fun resetEditedQuantityForProductAt(position: Int) {

        if ((order.listProducts?.size ?: 0) > position) {

            order.listProducts?.get(position).apply {
                this?.editedQuantity = this?.quantity
                this?.isInEditMode = false
            }
            notifyItemChanged(position)
        }
    }

    /**
     * Clears both the applied and the typed code, so the voucher row returns to its add state on
     * rebind.
     */
    fun removeOrderVoucher() {
        order.discount?.editedCode = null
        order.discount?.code = null
        notifyDataSetChanged()
    }

    /**
     * Empties the order and gifts without notifying, so the caller must refresh; the flag makes
     * the next resetProductsList drop edit modes.
     */
    fun resetData() {
        order = Order()
        listAvailableGifts = arrayListOf()
        shouldResetEditedQuantity = true
        freeProductsCampaignMessage = null
    }

    override fun changeSelectedGiftTab(index: Int) {
        listAvailableGifts?.forEachIndexed { i, g ->
            g.isSelectedTab = i == index
        }
        notifyDataSetChanged()
    }

    /**
     * Only the gift at index becomes selected and goes on the order; an index that matches no gift
     * unselects all of them while order.gift keeps its value.
     */
    override fun selectGift(index: Int) {

        listAvailableGifts?.forEachIndexed { i, g ->
            g.isSelected = i == index

            if (g.isSelected == true) {
                order.gift = g
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Empties the gifts in place and refreshes, so the gifts row disappears.
     */
    fun resetGiftsData() {
        listAvailableGifts?.clear()
        this.freeProductsCampaignMessage = null
        notifyDataSetChanged()
    }
}
