package ro.talnelor.evercloud.modules.products_listing

import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment : BaseFragment(), ProductImageListener, RelatedProductCellListener {

    internal var shouldUpdateViews : Boolean = false
    private var isDisplayingCampaign : Boolean = false

    private var product: Product? = null
    private var productPath: String? = null
    private var currentProductCampaignID: Int? = null

    companion object {
        fun newInstance(product: Product?, shouldUpdateViews: Boolean = false, currentProductCampaignID: Int? = null) : ProductDetailsFragment {
            val instance = ProductDetailsFragment()
            instance.setProduct(product)
            instance.setProductPath(product?.fullPath)
            instance.shouldUpdateViews = shouldUpdateViews
            instance.currentProductCampaignID = currentProductCampaignID
            // The campaign flag copies shouldUpdateViews, not whether a campaign ID was passed, so
            // an ID given with the default false still leaves it false.
            instance.isDisplayingCampaign = shouldUpdateViews
            val productImages = product?.productImages
            // With a null product or image list, the image setter is skipped.
            if (productImages != null) {
                instance.setListProductImages(productImages)
            }
            instance.setKeyboardSensitive(true)
            return instance
        }

        /**
         * Only the path is set here; product and campaign ID stay null and both flags stay false.
         */
        fun newInstance(productPath: String): ProductDetailsFragment {
            val instance = ProductDetailsFragment()
            instance.setProductPath(productPath)
            instance.setKeyboardSensitive(true)
            return instance
        }
    }
}
