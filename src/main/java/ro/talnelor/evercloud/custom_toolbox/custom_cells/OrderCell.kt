/*
 * Shows one order as a recycled list row with an info label and three buttons, and reports taps to
 * an OrdersCellListener. The init block builds the button styling once: the action button uses
 * state lists, so toggling isEnabled alone switches it between a red and a grey outlined look.
 * setupCell resets the row through cleanup and then stores the order, which later tap handlers
 * read. Each tap first plays the tap animation and then calls the listener with the stored order
 * or its file path.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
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
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.Order

/**
 * The parent group supplies the context for inflation, theme colours, fonts and string resources.
 */
class OrderCell(private val parent: ViewGroup,
                private val listener: OrdersCellListener): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_order,
        parent, false)) {

    /**
     * The order bound most recently; it stays null before the first setupCell, and tap handlers
     * pass it on as is.
     */
    private var order: Order? = null

    private var lblOrderInfo: TextView = itemView.findViewById(R.id.lblOrderInfo)

    private var btnDocument: Button = itemView.findViewById(R.id.btnDocument)

    private var btnAction: Button = itemView.findViewById(R.id.btnAction)

    private var btnSeeMore: Button = itemView.findViewById(R.id.btnSeeMore)

    private val context = parent.context

    init {
        setPersonalizedFont(lblOrderInfo, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        setPersonalizedFont(btnDocument, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        setPersonalizedFont(btnAction, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        setPersonalizedFont(btnSeeMore, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)


        // A ColorStateList matches these states to the colour arrays by index, so the enabled
        // state takes the first colour and the disabled state the second.
        val disabledStates = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))
        // Both entries are transparent, so the action button stays unfilled in either state and
        // only its border and text change.
        val colorsButtonBackground = intArrayOf(getThemeColor(parent.context, R.color.transparent), getThemeColor(parent.context, R.color.transparent))
        val colorsButtonBackgroundDisabled = ColorStateList(disabledStates, colorsButtonBackground)
        // The same 1-unit border width is used for both the action and the see-more outlines.
        val strokeWidthDisabled = 1

        // Text and border are red while enabled and accent grey while disabled.
        val colorsValRed = intArrayOf(getThemeColor(parent.context, R.color.red), getThemeColor(parent.context, R.color.accent_grey))
        val colorsTextValRedDisabled = ColorStateList(disabledStates, colorsValRed)

        btnAction.background = GradientDrawable().createShape(
                context, 0,
                color = colorsButtonBackgroundDisabled,
                cornerRadius = 5f,
                borderWidth = strokeWidthDisabled,
                borderColor = colorsTextValRedDisabled)

        btnAction.setTextColor(colorsTextValRedDisabled)

        btnSeeMore.background = createShape(GradientDrawable(),
                context, 0,
                color = getThemeColor(parent.context, R.color.white),
                cornerRadius = 5f,
                borderWidth = strokeWidthDisabled,
                borderColor = getThemeColor(parent.context, R.color.blue))


        btnDocument.setOnSafeClickListener {
            tapDocument()
        }

        btnAction.setOnSafeClickListener {
            tapAction()
        }

        btnSeeMore.setOnSafeClickListener {
            tapSeeMore()
        }
    }

    /**
     * Bind order matters: cleanup hides the document button and disables the action first, and the
     * steps below only turn them back on when the order allows it.
     */
    fun setupCell(order: Order) {
        cleanup()

        this.order = order

        // The document button appears only when a file path exists; its label is the file name, or
        // the generic document string if the name is null.
        order.orderFilePath?.let {
            btnDocument.visibility = View.VISIBLE
            btnDocument.text = order.orderFileName ?: parent.context.getString(R.string.document)
        }

        // The action stays disabled, and therefore grey, unless the order has an action with a
        // non-null url.
        btnAction.isEnabled = order.action?.url != null

        lblOrderInfo.text = order.getOrderInfo(context)
    }

    private fun cleanup() {
        order = null

        lblOrderInfo.text = ""

        btnDocument.text = ""
        // INVISIBLE rather than GONE keeps the button's space, so rows with and without a document
        // keep the same layout.
        btnDocument.visibility = View.INVISIBLE

        btnAction.isEnabled = false
    }

    private fun tapDocument() {
        animateTap(btnDocument)

        // Passes null when no order is bound or the order has no file path.
        listener.requestShowDocument(order?.orderFilePath)
    }

    private fun tapAction() {
        animateTap(btnAction)

        listener.requestPerformAction(order)
    }

    private fun tapSeeMore() {
        animateTap(btnSeeMore)

        listener.requestShowOrderDetails(order)
    }
}
