/*
 * Fills the header row of an order details list with summary text, an optional delivery-status
 * view and two buttons that report to an OrderDetailsHeaderCellListener. The init block styles and
 * wires both buttons once. setupCell can receive a null order, and then it shows empty text and
 * hides the status view and the retry-payment button. It sets the visibility of both optional
 * parts on each call, so a recycled header never keeps the previous order's layout.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setupBackgroundPressedStatesUI
import ro.talnelor.evercloud.custom_toolbox.custom_views.OrderDeliveryStatusView
import ro.talnelor.evercloud.logic.models.Order

class OrderDetailsHeaderCell(parent: ViewGroup,
                             private val headerCellListener: OrderDetailsHeaderCellListener
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_order_details_header, parent, false)) {

    private val lblOrderDetails: TextView = itemView.findViewById(R.id.lblOrderDetails)
    private val viewOrderDeliveryStatusView: OrderDeliveryStatusView = itemView.findViewById(R.id.viewFollowOrderStatus)
    private val btnAddToCart: Button = itemView.findViewById(R.id.btnAddToCart)
    private val btnRetryPayment: Button = itemView.findViewById(R.id.btnRetryPayment)

    private val context = parent.context

    init {
        setPersonalizedFont(btnAddToCart, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        setPersonalizedFont(btnRetryPayment, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        btnAddToCart.setupBackgroundPressedStatesUI(R.color.blue, R.color.colorPrimaryDark)
        btnRetryPayment.setupBackgroundPressedStatesUI(R.color.green, R.color.dark_green)

        // Adds 5 dp, converted to pixels for this display, between label lines while keeping the
        // normal line-height multiplier of 1.
        lblOrderDetails.setLineSpacing(pxFromDp(5f, context), 1f)

        btnAddToCart.setOnSafeClickListener {
            tapAddToCart()
        }

        btnRetryPayment.setOnSafeClickListener {
            tapRetryPayment()
        }
    }

    /**
     * A null order or a null status list counts as zero statuses, so the status view is hidden
     * with GONE and takes no space.
     */
    fun setupCell(order: Order?) {
        cleanup()

        lblOrderDetails.text = order?.getOrderHeaderCellInfo(context)

        if ((order?.listOrderStatus?.size ?: 0) > 0) {
            viewOrderDeliveryStatusView.visibility = View.VISIBLE
            viewOrderDeliveryStatusView.setOrderStatus(order?.listOrderStatus)
        } else {
            viewOrderDeliveryStatusView.visibility = View.GONE
        }

        // The retry button is shown only when the order has a payment url; the url itself is not
        // passed to the listener.
        if (order?.paymentUrl != null) {
            btnRetryPayment.visibility = View.VISIBLE
        } else {
            btnRetryPayment.visibility = View.GONE
        }
    }

    private fun cleanup() {
        lblOrderDetails.text = ""
        // Also clears the custom status view, so statuses from an earlier order cannot stay
        // visible when the view is shown again.
        viewOrderDeliveryStatusView.cleanup()
    }

    /**
     * The add-to-cart button does not depend on the bound order; it only animates and then
     * notifies the listener.
     */
    private fun tapAddToCart() {
        animateTap(btnAddToCart)
        headerCellListener.requestAddToCart()
    }

    private fun tapRetryPayment() {
        animateTap(btnRetryPayment)
        headerCellListener.retryPayment()
    }
}
