/*
 * Binds one row of a RecyclerView list that shows a product, a sale gift or an order product with
 * selectable options, inflating cell_product_summary into the given parent. Each of the three
 * setupCell overloads first calls cleanup, so a recycled holder drops the texts, margins,
 * visibilities and option views of its previous binding before it fills the labels for its model.
 * Only the OrderProduct overload builds a radio group of options. A check change flows through
 * tapSelectOption to the listener, with the stored orderProduct and the option's index. The
 * companion getCellHeight estimates a row's height from measured text and needs no bound view.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import kotlin.Triple
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getTextHeight
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.logic.models.OrderProduct
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.SaleGift

/**
 * parent supplies the context and the inflation root; the view is inflated with attachToRoot false
 * because RecyclerView attaches it itself.
 */
class ProductSummaryCell(private val parent: ViewGroup, private val listener: ProductSummaryCellListener? = null) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.cell_product_summary, parent, false)) {

    private val context: Context = parent.context

    private val viewContent             = itemView.findViewById<ConstraintLayout>(R.id.viewContent)

    private val lblProductName          = itemView.findViewById<TextView>(R.id.lblProductName)
    private val lblQuantity             = itemView.findViewById<TextView>(R.id.lblQuantity)
    private val lblPrice                = itemView.findViewById<TextView>(R.id.lblPrice)
    private val lblTotalPrice           = itemView.findViewById<TextView>(R.id.lblTotalPrice)

    private val viewOptions             = itemView.findViewById<ConstraintLayout>(R.id.viewOptions)

    /**
     * Set only by setupCell(OrderProduct) and passed back to the listener on option taps; the
     * other overloads leave it as it was.
     */
    private var orderProduct: OrderProduct? = null

    /**
     * Fonts are applied once per holder; setupCell(Product) later switches lblPrice to bold Huge.
     */
    init {
        lblProductName.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
        lblQuantity.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
        lblPrice.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        lblTotalPrice.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
    }


    companion object {
        // Estimates the cell height from the measured title, quantity and option texts
        fun getCellHeight(context: Context, cellWidth: Int, orderProduct: OrderProduct): Int {
            displayLogMessage(this, "cell width $cellWidth")
            // Starts from a fixed 60dp base; the measured title height plus 5dp is added at the
            // end.
            var titleHeight:Int = 60.pxFromDp(context)
            var optionHeight:Int = 0

            val titleText = orderProduct.name ?: ""
            val title = SpannableStringBuilder(titleText)
            title.setPersonalizedFont(context, FontSize.SmallBig, PersonalizedFont.PT_SANS_REGULAR)

            val quantity = SpannableString(String.format("%d %s", orderProduct.quantity ?: 0, context.getString(R.string.units_short)))
            quantity.setPersonalizedFont(context, FontSize.SmallMedium, PersonalizedFont.PT_SANS_REGULAR)
            // The title wraps in the cell width minus 64dp and minus the quantity text's measured
            // width, so a longer quantity makes the title wrap sooner.
            val titleWidth = cellWidth - 64.pxFromDp(context) - quantity.getTextWidth(100.pxFromDp(context))

            val radioButtonExtraSpacing = 55
            // The option text width reserves the checkbox drawable's intrinsic width (0 if it is
            // null) plus 55dp for the button and its padding.
            val radioButtonPadding = (getThemeDrawable(context, R.drawable.checkbox_button)?.intrinsicWidth
                ?: 0) + radioButtonExtraSpacing.pxFromDp(context)
            val optionTextMaxWidth = cellWidth - radioButtonPadding

            orderProduct.options?.let {
                for (option in it) {
                    val optionText = SpannableStringBuilder(option.name ?: "")
                    optionText.setPersonalizedFont(context, FontSize.SmallBig, PersonalizedFont.PT_SANS_REGULAR)
                    // Each option counts at least 30dp plus 5dp of spacing; for example, two
                    // one-line options measuring 20dp each give (30+5)*2 = 70dp, and the 15dp
                    // below makes 85dp.
                    val optionHeightAux = optionText.getTextHeight(context, optionTextMaxWidth).let {
                        return@let if (it <= 30.pxFromDp(context)) 30.pxFromDp(context) else it
                    }
                    optionHeight += optionHeightAux + 5.pxFromDp(context)
                }
            }

            // The extra 15dp is added only when at least one option was counted, so a null or
            // empty option list adds no height.
            if (optionHeight != 0) {
                optionHeight += 15.pxFromDp(context)
            }

            titleHeight += title.getTextHeight(context, titleWidth.toInt()) + 5.pxFromDp(context)

            return titleHeight + optionHeight
        }
    }

    /**
     * With isOrderDetailsProduct true, the total label is hidden and lblPrice shows the product's
     * totalPrice string instead of its price.
     */
    fun setupCell(product: Product?, isOrderDetailsProduct: Boolean = false) {
        cleanup()

        lblTotalPrice.visibility = if(isOrderDetailsProduct) View.GONE else View.VISIBLE

        product?.let {
            lblProductName.text = it.name
            lblQuantity.text = "${it.quantity} ${parent.context.getString(R.string.units_short)}"

            val totalPrice = it.totalPrice

            if(isOrderDetailsProduct && totalPrice != null) {
                // Expects "amount currency": for example, "12.50 LEI" splits into 12.5 and "LEI"
                // and is rendered as a price span with " LEI" appended. Any other shape, or an
                // amount that does not parse, is shown as raw text.
                val components = totalPrice.split(" ")
                val price = components.firstOrNull()?.toDoubleOrNull()


                if(components.size == 2 && price != null)
                    lblPrice.text = Price.getPriceSpan(price, append = " " + components[1])
                else
                    lblPrice.text = it.totalPrice.toString()

            }else {
                if(it.price != null)
                    lblPrice.text = it.price?.getCellPriceSpannableString(context, true)
            }

            // The discounted total shows only outside order details and only when
            // productDiscountedTotals is set; its currency falls back to "LEI" when the price or
            // its currency is null.
            if(!isOrderDetailsProduct && it.productDiscountedTotals != null) {
                val finalPrice = Price.getPriceSpan(it.productDiscountedTotals,
                    Triple(context, FontSize.Huge, PersonalizedFont.PT_SANS_BOLD),
                    getThemeColor(context, R.color.blue),
                    append = " " + (it.price?.currency ?: "LEI")
                )
                lblTotalPrice.text = finalPrice
            }

            lblPrice.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.Huge)
        }
    }

    /**
     * Binds a sale gift as a single line: the price, quantity and total labels are hidden and the
     * name gets a 10dp bottom margin, and cleanup undoes both on the next binding. A null gift
     * leaves the name empty.
     */
    fun setupCell(orderGift: SaleGift?) {
        cleanup()

        lblTotalPrice.visibility = View.GONE
        lblQuantity.visibility = View.GONE
        lblPrice.visibility = View.GONE

        (lblProductName.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = 10.pxFromDp(context)
            lblProductName.layoutParams = it
        }

        orderGift?.let {
            // The upper-cased "present" label and ": " are bold blue, followed in the same label
            // by the gift's product name in regular smooth_black text.
            val presentText = SpannableStringBuilder(context.getString(R.string.present).uppercase(Locale.getDefault()) + ": ")
            presentText.setPersonalizedFont(context, FontSize.SmallBig, PersonalizedFont.PT_SANS_BOLD)
            presentText.setTextColor(getThemeColor(context, R.color.blue))

            val productName = SpannableString(it.productName)
            productName.setPersonalizedFont(context, FontSize.SmallBig, PersonalizedFont.PT_SANS_REGULAR)
            productName.setTextColor(getThemeColor(context, R.color.smooth_black))

            presentText.append(productName)

            lblProductName.text = presentText
        }

    }

    /**
     * The model is stored before cleanup so tapSelectOption can report it; any options become a
     * RadioGroup added to viewOptions.
     */
    fun setupCell(orderProduct: OrderProduct) {
        this.orderProduct = orderProduct
        cleanup()

        lblTotalPrice.visibility = View.GONE
        lblProductName.text = orderProduct.name
        lblQuantity.text = "${orderProduct.quantity} ${parent.context.getString(R.string.units_short)}"
        lblPrice.text = orderProduct.getPriceSpan(context)

        // An empty option list returns from the whole method, so the layout logging at the end is
        // skipped; a null list falls through to it.
        orderProduct.options?.let { options ->
            if (options.isEmpty()) return

            viewOptions.visibility = View.VISIBLE

            // The group needs a generated id so the ConstraintSet below can pin all four of its
            // edges to viewOptions.
            val optionsRadioGroup = RadioGroup(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
                setOnCheckedChangeListener { radioGroup, checkedId -> tapSelectOption(radioGroup, checkedId) }
            }

            viewOptions.addView(optionsRadioGroup)

            ConstraintSet().let { c ->
                c.clone(viewOptions)
                c.connect(optionsRadioGroup.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                c.connect(optionsRadioGroup.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                c.connect(optionsRadioGroup.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                c.connect(optionsRadioGroup.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                c.applyTo(viewOptions)
            }

            options.forEachIndexed { index, option ->

                displayLogMessage(this, "Adding radio btn nr: ${index + 1}")

                val radioButton:RadioButton = RadioButton(context).apply {
                    id = View.generateViewId()
                    // The tag holds the option's position in the list, which tapSelectOption reads
                    // back and passes to the listener.
                    tag = index
                    text = option.name
                    textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                    setTextColor(getThemeColor(context, R.color.smooth_black))
                    setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
                    setPadding(25.pxFromDp(context), 0, 10.pxFromDp(context), 0)
                    setButtonDrawable(R.drawable.checkbox_button)
                    // A pre-checked button makes RadioGroup.addView mark it as the group's checked
                    // id, which fires the listener set above, so binding already reports a
                    // selected option. If several options are selected, the last one added stays
                    // checked.
                    isChecked = option.isSelected ?: false
                    minHeight = 20.pxFromDp(context)
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                }

                val radioBtnParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT)
                // The 15dp spacing goes between buttons only, not above the first.
                if (index > 0) radioBtnParams.topMargin = 15.pxFromDp(context)

                radioButton.layoutParams = radioBtnParams

                optionsRadioGroup.addView(radioButton)
            }
        }

        // Logs the content's measured height now if it is already laid out with no pending layout.
        // Otherwise a one-shot listener logs it after the next layout and removes itself, so
        // rebinding does not pile up listeners.
        if (ViewCompat.isLaidOut(viewContent) && !viewContent.isLayoutRequested) {
            displayLogMessage("ProductSummaryCell ", viewContent.measuredHeight.toString())
        }
        else {
            viewContent.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view:View, left:Int, top:Int, right:Int, bottom:Int,
                    oldLeft:Int, oldTop:Int, oldRight:Int, oldBottom:Int) {
                    view.removeOnLayoutChangeListener(this)
                    displayLogMessage("ProductSummaryCell ", viewContent.measuredHeight.toString())
                }
            })
        }

    }

    /**
     * Resets the state the overloads change: label texts, the gift's 10dp margin, the hidden
     * labels and the option views, whose removal drops the previous RadioGroup and its listener.
     * lblTotalPrice visibility is not touched here, so each overload sets it itself.
     */
    private fun cleanup() {
        lblProductName.text = ""
        lblQuantity.text = ""
        lblPrice.text = ""
        lblTotalPrice.text = ""
        viewOptions.visibility = View.GONE
        viewOptions.removeAllViews()

        (lblProductName.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            it.bottomMargin = 0
            lblProductName.layoutParams = it
        }

        lblQuantity.visibility = View.VISIBLE
        lblPrice.visibility = View.VISIBLE
    }

    /**
     * Maps the checked id back to its button and that button's tag index; if no button matches the
     * id or the tag is not an Int, nothing is reported.
     */
    private fun tapSelectOption(radioGroup: RadioGroup, checkedId: Int) {
        radioGroup.findViewById<RadioButton>(checkedId)?.let {
            (it.tag as? Int)?.let {
                listener?.setSelected(orderProduct, it)
            }
        }
    }
}
