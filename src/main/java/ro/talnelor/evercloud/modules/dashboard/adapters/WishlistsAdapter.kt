/*
 * Adapts either a list of wishlists or the products of one wishlist to a RecyclerView, depending
 * on listType. getItemCount, getItemViewType and onBindViewHolder all work out rows from listType,
 * the header flag kept in formData and the current data size; an empty list still gets one no-data
 * row (view type 0). A visible header takes position 0, so list indexes are shifted down by one.
 * Product selection lives on the Product objects and can be saved by id, then put back after
 * setDataSource swaps in a new wishlist.
 */
package ro.talnelor.evercloud.modules.dashboard.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CartProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CreateWishlistCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CreateWishlistCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductListingType
import ro.talnelor.evercloud.custom_toolbox.custom_cells.WishlistCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.WishlistCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.WishlistProductCellListener
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.Wishlist

class WishlistsAdapter() : NoDataAdapter() {
    companion object {
        /**
         * Returned for every position while listType is NOT_SET; the no-data cell uses view type
         * 0, which is not one of these constants.
         */
        const val NOT_SET_VIEW_TYPE = -1
        const val CREATE_WISHLIST_VIEW_TYPE = 1
        const val WISHLIST_VIEW_TYPE = 2
        const val WISHLIST_PRODUCT_VIEW_TYPE = 3
    }

    /**
     * Passed whole to CreateWishlistCell.setupCell, and also holds the "headerVisibility" flag
     * read by shouldDisplayHeaderCell.
     */
    private val formData: HashMap<String, String> = HashMap()

    private val listWishlists: MutableList<Wishlist> = mutableListOf()

    var wishlist = Wishlist()
    private var listType: WishlistsAdapterListType = WishlistsAdapterListType.NOT_SET

    /**
     * Filled by saveSelectedProductIds and used up by restoreProductSelections.
     */
    private val previouslySelectedProductIds = arrayListOf<Long>()

    /**
     * Only this constructor sets the listeners and WISHLISTS mode; the primary constructor leaves
     * listType NOT_SET.
     */
    constructor(
        createWishlistCellListener: CreateWishlistCellListener,
        wishlistCellListener: WishlistCellListener,
        wishlistProductCellListener: WishlistProductCellListener
    ) : this() {
        this.listType = WishlistsAdapterListType.WISHLISTS

        this.createWishlistCellListener = createWishlistCellListener
        this.wishlistCellListener = wishlistCellListener

        this.wishlistProductCellListener = wishlistProductCellListener
    }

    //region Listeners
    private var createWishlistCellListener: CreateWishlistCellListener? = null
    private var wishlistCellListener: WishlistCellListener? = null

    private var wishlistProductCellListener: WishlistProductCellListener? = null
    //endregion

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CREATE_WISHLIST_VIEW_TYPE -> {
                // The listeners are asserted non-null, so creating these cells throws on an
                // adapter built with the primary constructor.
                CreateWishlistCell(parent, createWishlistCellListener!!)
            }
            WISHLIST_VIEW_TYPE -> {
                WishlistCell(parent, wishlistCellListener!!)
            }
            WISHLIST_PRODUCT_VIEW_TYPE -> {
                // CartProductCell is reused here, put into wishlist listing mode.
                CartProductCell(parent, ProductListingType.Wishlist).apply {
                    setWishlistProductCellListener(wishlistProductCellListener)
                }
            }
            else -> {
                NoDataCell(parent)
            }
        }
    }

    /**
     * Example: WISHLISTS mode with 3 wishlists and the header visible gives 3 + 1 = 4 rows; with
     * no wishlists it gives 1 no-data row + 1 = 2.
     */
    override fun getItemCount(): Int =
        when (listType) {
            WishlistsAdapterListType.WISHLISTS -> {
                if (!listWishlists.isNullOrEmpty())
                    listWishlists.size
                else 1
            }
            WishlistsAdapterListType.WISHLIST_PRODUCTS -> {
               if (!wishlist.products.isNullOrEmpty()) {
                    wishlist.products!!.size
                } else 1
            }
            else -> 1
        } + (if (shouldDisplayHeaderCell) 1 else 0)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            NOT_SET_VIEW_TYPE -> Unit

            CREATE_WISHLIST_VIEW_TYPE -> {
                (holder as? CreateWishlistCell)?.setupCell(formData)
            }
            WISHLIST_VIEW_TYPE -> {
                // With the header visible, position 1 maps to listWishlists[0].
                val listIndex = position - if (shouldDisplayHeaderCell) 1 else 0

                if (listWishlists.size > listIndex)
                    (holder as? WishlistCell)?.setupCell(listWishlists[listIndex])
            }
            WISHLIST_PRODUCT_VIEW_TYPE -> {
                val listIndex = position - if (shouldDisplayHeaderCell) 1 else 0

                // Skips binding when the index is past the end of the current products, for
                // example after removals.
                if (wishlist.products?.size ?: 0 > listIndex)
                    (holder as? CartProductCell)?.setupCell(wishlist.products!![listIndex], listIndex)
            }

            // Type 0 is the no-data row, configured from the settings held by NoDataAdapter.
            0 -> (holder as? NoDataCell)?.setupCell(
                noDataCellImageResId,
                noDataCellInfo,
                noDataCellHeight,
                noDataCellAction,
                noDataCellButtonText,
                noDataCellButtonDrawableResId
            )
            else -> Unit
        }
    }

    // View type 0 is the no-data cell
    override fun getItemViewType(position: Int): Int =
        when (listType) {
            WishlistsAdapterListType.WISHLISTS -> {
                // In WISHLISTS mode position 0 is always the create cell, whatever the header flag
                // says.
                if (position == 0)
                    CREATE_WISHLIST_VIEW_TYPE
                else if (listWishlists.isNotEmpty())
                    WISHLIST_VIEW_TYPE
                else 0
            }
            WishlistsAdapterListType.WISHLIST_PRODUCTS -> {
               // In products mode CreateWishlistCell serves as the header only while the header is
               // visible.
               if (position == 0 && shouldDisplayHeaderCell)
                   CREATE_WISHLIST_VIEW_TYPE
               else if (!wishlist.products.isNullOrEmpty()) WISHLIST_PRODUCT_VIEW_TYPE
               else 0
            }
            else -> NOT_SET_VIEW_TYPE
        }

    /**
     * A full refresh is needed because switching modes changes every row's type and the row count.
     */
    fun setAdapterListType (listType: WishlistsAdapterListType) {
        this.listType = listType
        notifyDataSetChanged()
    }

    fun setDataSource(wishlists: Collection<Wishlist>) {
        listWishlists.clear()
        listWishlists.addAll(wishlists)

        notifyDataSetChanged()
    }

    fun setDataSource(wishlist: Wishlist) {
        this.wishlist = wishlist

        notifyDataSetChanged()
    }

    fun clearWishlistName() {
        // Blanks the wishlistName entry that CreateWishlistCell receives on its next bind.
        formData["wishlistName"] = ""
        notifyDataSetChanged()
    }

    /**
     * Clearing formData also removes the header flag, so the header goes back to hidden.
     */
    fun clearDataSource() {
        wishlist = Wishlist()
        listWishlists.clear()
        formData.clear()

        notifyDataSetChanged()
    }

    fun getWishlistProductsCount(): Int = wishlist.products?.size ?: 0

    fun setSelected(isSelected: Boolean, position: Int) {
        // Both checks together allow only 0 until size - 1; saveSelectedProductIds runs even when
        // the position is rejected.
        if (position in 0..getWishlistProductsCount()
            && wishlist.products?.size ?: 0 > position) {

            wishlist.products?.get(position)?.isSelected = isSelected

            notifyDataSetChanged()
        }

        saveSelectedProductIds()
    }

    fun getSelectedWishlistProductsCount(): Int = wishlist.products?.count { it.isSelected == true } ?: 0

    fun getSelectedWishlistProducts(): List<Product>? = wishlist.products?.filter { it.isSelected == true }

    fun getSelectedWishlistProductCartIds(): List<Long> = wishlist.products?.filter { it.isSelected == true }?.mapNotNull { it.productCartId } ?: emptyList()

    fun removeProductsWithCartIds(productCartIds: Collection<Long>) {
        wishlist.products = wishlist.products?.filter { !productCartIds.contains(it.productCartId) }
        notifyDataSetChanged()
    }

    fun setShouldDisplayHeaderCell(shouldDisplayHeaderCell: Boolean, context: Context?) {
        // Stores the flag as a string in formData and passes 121 dp in pixels, or 0 when hidden,
        // to updateNoDataCellSubtractFromRecyclerHeight; it does not refresh the list itself.
        formData["headerVisibility"] = if (shouldDisplayHeaderCell) "visible" else "hidden"
        updateNoDataCellSubtractFromRecyclerHeight(if (shouldDisplayHeaderCell) pxFromDp(121, context) else 0)
    }

    private val shouldDisplayHeaderCell: Boolean
        get() = (if (formData.containsKey("headerVisibility")) formData["headerVisibility"] else "")
            .equals("visible")

    /**
     * Products are matched by productCartId; passing false clears the warnings instead.
     */
    fun setWarningsForProductCartIds(productCartIds: Collection<Long>, isWarningEnabled: Boolean = true) {
        wishlist.products?.filter { productCartIds.contains(it.productCartId) }?.forEach { product ->
            product.hasWarnings = isWarningEnabled
        }

        notifyDataSetChanged()
    }

    /**
     * Only resets the flags and does not call notifyDataSetChanged.
     */
    fun clearSelectedProducts() {
        wishlist.products?.forEach { product ->
            product.isSelected = false
        }
    }

    /**
     * Records selected products by id, not by cart id, and drops any earlier snapshot.
     */
    fun saveSelectedProductIds() {
        previouslySelectedProductIds.clear()
        wishlist.products?.filter { it.isSelected == true }?.mapNotNull { it.id }?.let {
            previouslySelectedProductIds.addAll(it)
        }
    }

    /**
     * Matching by id means the selections carry over to new Product objects after setDataSource;
     * the ids are then cleared, so a restore applies only once.
     */
    fun restoreProductSelections() {
        wishlist.products?.filter { previouslySelectedProductIds.contains(it.id) }?.forEach {
            it.isSelected = true
        }

        notifyDataSetChanged()

        previouslySelectedProductIds.clear()
    }
}
