/*
 * Shows one store credit entry as a RecyclerView row: a plus or minus icon by the sign of its
 * value, the amount with currency, the document label as a tappable button, and the order and
 * date. setupCell clears the row, keeps the StoreCredit and fills the views; the button's click
 * handler reads that kept StoreCredit at tap time and passes its file path to the
 * StoreCreditCellListener.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.StoreCredit

class StoreCreditCell : RecyclerView.ViewHolder {
    
    private val listener: StoreCreditCellListener

    private lateinit var imgVoucherIcon: ImageView
    private lateinit var btnVoucherCode: Button
    private lateinit var lblVoucherValue: TextView
    private lateinit var lblOrder: TextView
    private lateinit var lblDate: TextView

    /**
     * Null before the first setupCell, in which case a tap passes a null path to the listener.
     */
    private var storeCredit: StoreCredit? = null

    constructor(parent: ViewGroup, listener: StoreCreditCellListener) :
            super(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.cell_voucher, parent, false)) {

        this.listener = listener

        imgVoucherIcon = itemView.findViewById(R.id.imgVoucherIcon)
        btnVoucherCode = itemView.findViewById(R.id.btnVoucherCode)
        lblVoucherValue = itemView.findViewById(R.id.lblVoucherValue)
        lblOrder = itemView.findViewById(R.id.lblOrder)
        lblDate = itemView.findViewById(R.id.lblDate)

        btnVoucherCode.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.MediumBig)
        btnVoucherCode.setTextColor(parent.context.getThemeColor(R.color.blue))
        lblVoucherValue.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        lblOrder.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
        lblDate.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)

        btnVoucherCode.setOnSafeClickListener {
            listener.requestViewDocument(storeCredit?.filePath)
        }
    }

    fun setupCell(storeCredit: StoreCredit) {
        cleanup()

        this.storeCredit = storeCredit

        // A null value leaves the icon transparent and the amount empty, as cleanup set them. Zero
        // counts as positive: 0 shows the plus icon, -15 the minus icon.
        storeCredit.value?.run {
            imgVoucherIcon.setImageResource(
                if (this >= 0) {
                    R.drawable.icon_card_plus
                } else {
                    R.drawable.icon_card_minus
                }
            )

            // A missing currency falls back to the capitalized "LEI", appended after a space.
            val currency = storeCredit.currency ?: "LEI".capitalizePhrase()
            lblVoucherValue.text = Price.getPriceSpan(
                this, append = " $currency")
        }

        btnVoucherCode.text = storeCredit.documentLabel
        // A missing order or date shows "-".
        lblOrder.text = storeCredit.order ?: "-"
        lblDate.text = storeCredit.date ?: "-"

    }

    private fun cleanup() {
        storeCredit = null

        // A transparent color resource serves as the blank icon until a value picks one.
        imgVoucherIcon.setImageResource(R.color.transparent)
        btnVoucherCode.text = ""
        lblVoucherValue.text = ""
        lblOrder.text = ""
        lblDate.text = ""
    }
}
