package ro.talnelor.evercloud.modules.products_listing.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSliderCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product

/**
 * Every row uses the single viewType passed in. 3 binds related-product cells and 0 binds slider
 * cells. Any other value creates cells but binds no data.
 */
class ProductSliderAdapter
(val viewType: Int,
 val relatedProductsListener: RelatedProductCellListener? = null,
 val homeSliderListener: ProductSliderCellListener? = null,
 val relatedProductsViewTag: ProductSliderView.Companion.ProductSliderViewType? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val listProducts: ArrayList<Product> = ArrayList() // House the list of items to be displayed in the RV

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder { // Creates and returns ViewHolder
        val productCell = ProductCell(parent, viewType)

        // 3 = related product cell, 0 = slider cell
        if (viewType == ProductCell.VIEW_TYPE_PRODUCT_RELATED_SLIDER && relatedProductsListener != null) {
            productCell.setRelatedProductCellListener(relatedProductsListener) // Set the interface to communicate with the higher level view that displays the RV
        } else if (viewType == ProductCell.VIEW_TYPE_PRODUCT_SLIDER) {
            // Slider cells get a listener only when one was supplied. Otherwise the cell's
            // listener is left unset.
            homeSliderListener?.let { homeSliderListener ->
                productCell.setProductSliderCellListener(homeSliderListener)
            }
        }

        return productCell // Return the created and binded view (ViewHolders)
    }

    override fun getItemCount() // Determine the number of items displayed by the RV
            = listProducts.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Check if there is really data for the current position
        if (listProducts.size > position) {
            val productViewHolder = holder as? ProductCell
            productViewHolder?.let {
                val product = listProducts[position] // set the current product

                when (viewType) {
                    ProductCell.VIEW_TYPE_PRODUCT_RELATED_SLIDER -> it.setupRecyclerCell(product, position, campaign, relatedProductsViewTag)
                    // Slider cells receive the campaign only when it asks to update views
                    // everywhere. Otherwise they are bound with no campaign.
                    ProductCell.VIEW_TYPE_PRODUCT_SLIDER -> it.setupSliderCell(product, if (campaign?.shouldUpdateViewsEverywhere == true) campaign else null)
                }
            }
        }
    }

    override fun getItemViewType(position: Int) // Determine which ViewTypes the RV displays
            = this.viewType

    // Read at bind time, and replaced by both setData and setCampaign.
    var campaign: Campaign? = null // Campaign applied to the displayed products
        @JvmName("setCampaignValue") set

    // Replaces the whole list. A null collection leaves the list empty. The campaign is always
    // overwritten, even with null.
    fun setData(data: Collection<Product>?, campaign: Campaign?) { // Method to set the information to be displayed by the RV
        listProducts.clear()
        data?.let { listProducts.addAll(it) }
        this.campaign = campaign

        notifyDataSetChanged() // Notify the RV to display the new information
    }

    // Flags every product with a matching id, not only the first. The items are changed in place.
    fun setHasStockAlert(productId: Long?) {
        listProducts.forEach {
            if (it.id == productId) {
                it.hasStockAlert = true
            }
        }

        notifyDataSetChanged()
    }

    fun setCartItemCount(cartProducts: ArrayList<Product>?) {
        if (cartProducts?.isEmpty() == true) { // reset cart products counter for all products
            listProducts.forEach {
                it.quantity = 0
            }

            notifyDataSetChanged()
            return
        }

        listProducts.forEach { product ->
            val cartProduct = cartProducts?.firstOrNull { it.id == product.id && it.productAliasNameId == product.productAliasNameId }
            product.quantity = cartProduct?.quantity ?: 0
        }

        notifyDataSetChanged()
    }

    fun setCampaign(campaign: Campaign?) {
        this.campaign = campaign
        notifyDataSetChanged()
    }

    // Only the first entry matching id and alias id is reset. A null product resets nothing but
    // still redraws.
    fun resetAnimations(product: Product?) {
        product?.let {
            listProducts.firstOrNull {currentProduct -> currentProduct.id == product.id && currentProduct.productAliasNameId == product.productAliasNameId }?.let {
                it.shouldDisplayAddToCartAnimation = false
            }
            listProducts.firstOrNull {currentProduct -> currentProduct.id == product.id && currentProduct.productAliasNameId == product.productAliasNameId }?.let {
                it.shouldDisplayWishlistAnimation = false
            }
        }

        notifyDataSetChanged()
    }

    // Changes the given instance rather than looking it up in listProducts, then flags the
    // add-to-cart animation for the next bind.
    fun incrementProductQuantity(product: Product) {
        product.incrementQuantity()
        product.shouldDisplayAddToCartAnimation = true
        notifyDataSetChanged()
    }
}
