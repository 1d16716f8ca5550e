/*
 * A RecyclerView row that shows one invoice's text summary and hands that invoice to the listener
 * when its button is tapped. The holder inflates its layout and styles and wires the button once
 * in init. setupCell then binds an invoice by clearing the previous one and filling the label, and
 * a tap forwards whichever invoice is bound at that moment.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.Invoice

class InvoiceCell(parent: ViewGroup, private val listener: UserInvoiceCellListener):

    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_invoice, parent, false)
    ) {

    //region private vars
    private val context: Context = parent.context

    private val lblInvoiceInfo: TextView = itemView.findViewById(R.id.lblInvoiceInfo)
    private val btnSeeMore: Button = itemView.findViewById(R.id.btnSeeMore)

    /**
     * Holds the invoice between setupCell and a tap; it is null until the first bind, so a tap
     * before binding passes null to the listener.
     */
    private var invoice: Invoice? = null
    //endregion

    //region init
    init {
        // Styling and the click listener are set once per holder here, not on each bind, because
        // the holder is reused for different invoices.
        btnSeeMore.background = createShape(GradientDrawable(), parent.context, 0, parent.context.getThemeColor(R.color.white), 5f, 1, parent.context.getThemeColor(R.color.blue))
        lblInvoiceInfo.setLineSpacing(pxFromDp(9f, parent.context), 1f)

        btnSeeMore.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        btnSeeMore.setOnSafeClickListener { tapSeeMore() }
    }
    //endregion

    //region public functions
    fun setupCell(invoice: Invoice) {
        // Clears the previous invoice and text first so a reused holder never keeps stale data if
        // the new bind changes less than the old one.
        cleanup()
        this.invoice = invoice

        this.lblInvoiceInfo.text = invoice.getInvoiceInfo(context)
    }
    //endregion

    //region private functions
    private fun cleanup() {
        invoice = null
        this.lblInvoiceInfo.text = ""
    }
    //endregion

    //region action functions
    private fun tapSeeMore() {
        btnSeeMore.animateTap()
        // Sends the invoice bound at tap time, which may differ from the one bound when the holder
        // was created.
        listener.requestShowInvoiceDetails(invoice)
    }
    //endregion
}
