/*
 * Handles the result of a quantity change for the cart entry at position. On success, a quantity
 * of zero counts as a removal: a toast is shown, analytics are logged for the product still at
 * that position, and then the adapter drops the row. Any other quantity is written into the row
 * instead, and both paths reload the cart. Errors restore the row and pass on a retry action.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.os.Bundle
import org.matomo.sdk.extra.TrackHelper
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.getStringForAnalytics
import ro.talnelor.evercloud.custom_toolbox.getStringForMatomoCustomDimension
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.server_logic.Resource
import ro.talnelor.evercloud.logic.server_logic.Status

internal class ChangeProductQuantityResultHandler(
    private val quantity: Int,
    private val fragment: ShoppingCartFragment,
    private val position: Int,
    private val productCartId: Long
) : (Resource<Any>) -> Unit {

    override fun invoke(resource: Resource<Any>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // A requested quantity of zero takes the removal branch instead of a quantity
                // update.
                if (quantity == 0) {
                    fragment.showToastMessage(fragment.getString(R.string.product_removed))

                    // A null adapter, order or list counts as 0 entries, which skips the analytics
                    // block.
                    val currentProductsNumber =
                        fragment.shoppingCartAdapter?.order?.listProducts?.size ?: 0
                    // Analytics reads the product still at position, so it must run before
                    // removeProductAt below; with 3 entries, positions 0 to 2 are logged and
                    // position 3 is skipped.
                    if (currentProductsNumber > position) {
                        val product =
                            fragment.shoppingCartAdapter?.order?.listProducts?.get(position)
                        val params = Bundle()
                        // Currency falls back to RON when the product or its price is missing.
                        params.putString("currency", product?.price?.currency ?: "RON")
                        product?.price?.productPrice?.let {
                            // Value is unit price times quantity, with quantity taken as 1 when
                            // null: price 12.5 and quantity 2 give "25.0".
                            params.putString("value", (it * (product.quantity ?: 1)).toString())
                        }
                        val appDelegate = fragment.appDelegate
                        val bundle = Bundle().apply {
                            putString("item_id", (product?.productAliasNameId ?: 0).toString())
                            putString("item_name", product?.name?.getStringForAnalytics())
                            putString(
                                "item_brand",
                                product?.manufacturer?.name?.getStringForAnalytics()
                            )
                            putString(
                                "item_category",
                                product?.category?.name?.getStringForAnalytics()
                            )
                            putInt("quantity", product?.quantity ?: 1)
                            product?.price?.productPrice?.let { putDouble("price", it) }
                        }
                        params.putParcelableArray("items", arrayOf(bundle))
                        appDelegate?.logAnalyticsEvent("remove_from_cart", params)

                        // The same product fields go to Matomo as custom dimensions, formatted
                        // with getStringForMatomoCustomDimension.
                        TrackHelper.track()
                            .dimension(Constants.MATOMO_CURRENCY, product?.price?.currency ?: "RON")
                            .dimension(Constants.MATOMO_PRICE, product?.price?.productPrice?.toString())
                            .dimension(Constants.MATOMO_ITEM_ID, (product?.productAliasNameId ?: 0).toString())
                            .dimension(Constants.MATOMO_ITEM_NAME, product?.name?.getStringForMatomoCustomDimension())
                            .dimension(
                                Constants.MATOMO_ITEM_BRAND, product?.manufacturer?.name?.getStringForMatomoCustomDimension()
                            )
                            .dimension(
                                Constants.MATOMO_ITEM_CATEGORY, product?.category?.name?.getStringForMatomoCustomDimension()
                            )
                            .dimension(Constants.MATOMO_QUANTITY, "1")
                            .event("Ecommerce", "remove_from_cart")
                            .name("remove_from_cart")
                            .with(appDelegate?.tracker)
                    }

                    // The row is removed whether or not the position was in range for logging.
                    fragment.shoppingCartAdapter?.removeProductAt(position)
                } else {
                    fragment.shoppingCartAdapter?.setNewProductQuantity(position, quantity)
                }
                fragment.getUserShoppingCart()
            }

            Status.ERROR -> {
                fragment.setUserInteraction(true, true)
                // Asks the adapter to reset the edited quantity for this row, since the change did
                // not succeed.
                fragment.shoppingCartAdapter?.resetEditedQuantityForProductAt(position)
                // For these result codes the cart is not reloaded
                if (resource.code !in listOf(Constants.CANCELLATION_ERROR, Constants.NETWORK_EXCEPTION, Constants.TIMEOUT_EXCEPTION, Constants.API_RESPONSE_ERROR, Constants.JSON_EXCEPTION, Constants.SERVER_UNREACHABLE_EXCEPTION)) {
                    // Any error code outside the list above reloads the cart.
                    fragment.getUserShoppingCart()
                }
                // The retry action carries the same id, quantity and position, so invoking it
                // repeats this exact request.
                fragment.processAPIResponseError(
                    resource,
                    ChangeProductQuantityAction(fragment, productCartId, quantity, position)
                )
            }


            // The error branch undoes this by calling setUserInteraction(true, true).
            Status.LOADING -> fragment.setUserInteraction(false, false)

            else -> Unit
        }
    }
}
