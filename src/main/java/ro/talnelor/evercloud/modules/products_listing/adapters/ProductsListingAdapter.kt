package ro.talnelor.evercloud.modules.products_listing.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCellListener
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product

/**
 * Every row uses productCellType. Type 1 builds cells with 1 and any other value builds them with
 * 2.
 */
class ProductsListingAdapter
(var listProducts: List<Product>,
 private var productCellType: Int,
 var campaign: Campaign?,
 private val productCellListener: ProductCellListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Any viewType other than 1 falls back to cell type 2, so an unexpected value still gets a
    // cell.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = if (viewType == ProductCell.VIEW_TYPE_PRODUCT_GRID) {
        val productCell = ProductCell(parent, ProductCell.VIEW_TYPE_PRODUCT_GRID)
        productCell.setProductCellListener(productCellListener) // Set the interface to communicate with the higher level view that displays the RV

        productCell // Return the created and binded view (ViewHolders)
    } else {
        val productCell = ProductCell(parent, ProductCell.VIEW_TYPE_PRODUCT_LIST)
        productCell.setProductCellListener(productCellListener) // Set the interface to communicate with the higher level view that displays the RV

        productCell // Return the created and binded view (ViewHolders)
    }

    override fun getItemCount() // Determine the number of items displayed by the RV
            = listProducts.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Check if there is really data for the current position
        if (listProducts.size > position) {
            val productViewHolder = holder as? ProductCell

            productViewHolder?.setupRecyclerCell(listProducts[position], position, campaign)
        }
    }
    override fun getItemViewType(position: Int) // Determine which View Type the RV displays
            = this.productCellType

    // Redraws all rows so they are bound with the new view type.
    fun changeProductCellType(productCellType: Int) {
        this.productCellType = productCellType
        notifyDataSetChanged()
    }

    // Clears the flags on the items in place. No redraw is requested here.
    fun resetProductsAnimations() {
        listProducts.forEach {
            it.shouldDisplayAddToCartAnimation = false
            it.shouldDisplayWishlistAnimation = false
        }
    }
}
