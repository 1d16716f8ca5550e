/*
 * Builds the header row of a vouchers-and-credits list in a RecyclerView: it inflates the layout,
 * styles the fixed labels once, and forwards taps on the info icon to the listener. Each bind goes
 * through setupCell, which resets the row with cleanup, fills the shipping label with the
 * spannable from getDeliveriesInfo, and shows the no-vouchers view only when the caller reports an
 * empty voucher list.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.logic.models.Delivery
import ro.talnelor.evercloud.modules.profile_info.listeners.UserVouchersAndCreditsListener

/**
 * The parent is kept as a field because getDeliveriesInfo reads strings and theme colors from its
 * context on every bind.
 */
class VouchersAndCreditsHeaderCell(private val parent: ViewGroup, private val userVouchersAndCreditsListener: UserVouchersAndCreditsListener): RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.cell_vouchers_and_credits_header, parent, false)) {

    private val lblAvailableShipping: TextView = itemView.findViewById(R.id.lblAvailableShippings)
    private val btnInfo: ImageView = itemView.findViewById(R.id.btnInfo)
    private val viewNoVouchersAvailable: View = itemView.findViewById(R.id.viewNoVouchersAvailable)

    init {
        // Labels that are only styled are looked up with a safe call, so a layout without one of
        // these ids just skips that label.
        itemView.findViewById<TextView>(R.id.lblTransports)?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.BigMedium)
        lblAvailableShipping.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        itemView.findViewById<TextView>(R.id.lblVouchersAndCredit)?.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.BigMedium)
        itemView.findViewById<TextView>(R.id.lblMyVouchers)?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        itemView.findViewById<TextView>(R.id.lblNoVouchersAvailable)?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

        btnInfo.setOnSafeClickListener {
            userVouchersAndCreditsListener.requestShowVouchersAndCreditsDetails()
        }
    }

    //region Setup UI
    fun setupCell(deliveriesList: ArrayList<Delivery>?, userDeliveriesNotice: String, voucherListIsEmpty: Boolean) {
        // Holders are reused for other rows, so the old text and visibility are cleared before the
        // new values go in.
        cleanup()

        lblAvailableShipping.text = getDeliveriesInfo(deliveriesList, userDeliveriesNotice)

        viewNoVouchersAvailable.visibility = if (voucherListIsEmpty) View.VISIBLE else View.GONE
    }

    private fun cleanup() {
        lblAvailableShipping.text = ""

        viewNoVouchersAvailable.visibility = View.VISIBLE
    }

    private fun getDeliveriesInfo(deliveriesList: ArrayList<Delivery>?, userDeliveriesNotice: String): Spannable {
        // A null or empty list yields only the no-free-shippings string in the medium regular
        // font, and the notice is left out.
        if (deliveriesList.isNullOrEmpty()) {
            val noDeliveries: Spannable = SpannableString(parent.context.getString(R.string.no_free_shippings_available))
            noDeliveries.setPersonalizedFont(parent.context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
            return noDeliveries
        }

        val spannable = SpannableStringBuilder()
        for (delivery in deliveriesList) {
            // A missing count becomes 0 and gets the plural word. Only a count of exactly 1 gets
            // the singular, so a count of 3 also gets the plural. A missing name falls back to the
            // use_free_shipping string.
            val message = String.format(parent.context.getString(R.string.delivery_format), delivery.name ?: parent.context.getString(R.string.use_free_shipping), delivery.count ?: 0, if ((delivery.count ?: 0) == 1) parent.context.getString(R.string.free_shipping) else parent.context.getString(R.string.free_shippings))
            // append returns the builder itself, so each pass applies the font to everything
            // appended so far. Any separator between messages has to come from delivery_format.
            spannable.append(message).setPersonalizedFont(parent.context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
        }

        // The notice always goes last, in a smaller font and the theme red color.
        val text: Spannable = SpannableString(userDeliveriesNotice)
        text.setPersonalizedFont(parent.context, FontSize.SmallMedium, PersonalizedFont.PT_SANS_REGULAR)
        text.setTextColor(parent.context.getThemeColor(R.color.red))

        spannable.append(text)

        return spannable
    }
    //endregion
}
