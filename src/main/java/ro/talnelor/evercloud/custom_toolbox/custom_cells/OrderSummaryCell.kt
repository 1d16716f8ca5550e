/*
 * Renders an order's cost breakdown into a reusable list row, using two parallel text columns: one
 * for row titles and one for their values. Each setupCell call starts with cleanup, because a
 * recycled holder may still show the previous bind's state. It then builds the summary rows and
 * the payment total. When store credit applies, it strikes the total through and appends the
 * credit and the remaining amount. The four-argument setupCell runs the basic setup, then reveals
 * the newsletter and GDPR checkboxes and tightens the separator margin. Taps go to whichever of
 * the two listeners has been set; an unset listener simply receives nothing.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getClickableSpannableString
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.strikeThrough
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.Order

/**
 * The row is inflated with attachToRoot false because RecyclerView attaches item views itself;
 * parent only supplies layout params and the context.
 */
class OrderSummaryCell(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.cell_order_summary, parent, false)
) {
    /**
     * The parent's context, used for every string lookup, theme color and dp conversion below.
     */
    private val context: Context = parent.context

    // Order view
    private val lblNewsletterInfo: TextView = itemView.findViewById(R.id.lblNewsletterInfo)
    /**
     * Both checkboxes and their labels are hidden by cleanup and can only be shown again by the
     * four-argument setupCell.
     */
    private val btnCheckNewsletter: CheckBox = itemView.findViewById(R.id.btnCheckNewsletter)

    private val lblGdprInfo: TextView = itemView.findViewById(R.id.lblGdprInfo)
    private val btnCheckGDPR: CheckBox = itemView.findViewById(R.id.btnCheckGDPR)

    /**
     * The titles and values columns must contain the same number of line breaks so that each title
     * sits on the same line as its value.
     */
    private val lblOrderSummaryTitles: TextView = itemView.findViewById(R.id.lblOrderSummaryTitles)
    private val lblOrderSummaryValues: TextView = itemView.findViewById(R.id.lblOrderSummaryValues)

    private val lblPaymentInfoTitles: TextView = itemView.findViewById(R.id.lblPaymentInfoTitles)
    private val lblPaymentInfoValues: TextView = itemView.findViewById(R.id.lblPaymentInfoValues)

    private val btnContinue: Button = itemView.findViewById(R.id.btnContinue)

    private val viewTopSeparator: View = itemView.findViewById(R.id.viewTopSeparator)

    // Listeners
    private var orderSummaryCellListener: OrderSummaryCellListener? = null
    /**
     * Both listeners may be set on one cell at once; tapContinue notifies each one that is
     * non-null.
     */
    private var finishOrderSummaryCellListener: FinishOrderSummaryCellListener? = null

    // Methods
    //region ðŸ“² LifeCycle

    init {
        displayLogMessage("init OrderSummaryCell")

        //region ðŸ„° Fonts and colors
        lblNewsletterInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        lblGdprInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        itemView.findViewById<TextView>(R.id.lblOrderSummary).setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.BigMedium
        )
        lblOrderSummaryTitles.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        lblOrderSummaryValues.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        lblPaymentInfoTitles.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        lblPaymentInfoValues.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        btnContinue.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        // The button background is built in code from the theme's blue color rather than taken
        // from the layout.
        btnContinue.background = GradientDrawable().createShape(
            context,
            0,
            context.getThemeColor(R.color.blue),
            5.0f
        )
        //endregion

        //region ðŸ„± Listeners
        btnContinue.setOnSafeClickListener { tapContinue() }
        btnCheckGDPR.setOnClickListener { tapCheckGDPR() }
        btnCheckNewsletter.setOnClickListener { tapCheckNewsletter() }

        // The GDPR text carries clickable spans; without LinkMovementMethod they would render but
        // never receive taps.
        lblGdprInfo.apply {
            linksClickable = true
            isClickable = true
            movementMethod = LinkMovementMethod.getInstance()
        }
        //endregion
    }

    /**
     * Overloads are picked by listener type, and calling one again replaces the earlier listener
     * of that type.
     */
    fun setListener(listener: OrderSummaryCellListener) {
        orderSummaryCellListener = listener
    }

    fun setListener(listener: FinishOrderSummaryCellListener) {
        finishOrderSummaryCellListener = listener
    }

    //endregion

    //region ðŸ“¦ Setup
    fun setupCell(
        order: Order,
        buttonTitle: String? = null
    ) {
        // Cleanup must run first, or a recycled holder would keep the checkboxes and the 7dp
        // separator margin from an earlier four-argument bind.
        cleanup()
        btnContinue.isFocusable = true
        // A null buttonTitle falls back to the next-step label.
        btnContinue.text = buttonTitle ?: context.getString(R.string.next_step)

        // Extract values
        val titleString = "${context.getString(R.string.order_summary)}:\n"
        val titleSpannableString = SpannableStringBuilder(titleString)

        val valueString = SpannableStringBuilder()
        // A missing products price shows as 0.0, and a missing currency falls back to "LEI" here
        // and in every price row below.
        val productsPrice = Price.getPriceSpan(
            priceValue = order.productsPrice ?: 0.0,
            append = " ${order.currency ?: "LEI"}\n"
        )
        valueString.append(productsPrice)

        // The discount row appears only when both the discount and its amount are non-null. Its
        // title and value are appended together so the columns stay aligned, e.g. titles "Order
        // summary:\nDiscount:\nDelivery cost:" against three value lines.
        order.discount?.amount?.let { discountAmount ->
            val discountTitleString = "${context.getString(R.string.discount)}:\n"
            titleSpannableString.append(discountTitleString)

            val discountValueString = Price.getPriceSpan(
                priceValue = discountAmount.toDouble(),
                append = " ${order.currency ?: "LEI"}\n"
            )
            valueString.append(discountValueString)
        }

        // The delivery row is the last line unless a processing row follows, so it carries no
        // trailing newline.
        val deliveryTitleString = "${context.getString(R.string.delivery_cost)}:"
        titleSpannableString.append(deliveryTitleString)

        // When no delivery price is known, a plain "not yet calculated" text takes the place of an
        // amount.
        val deliveryPrice = if (order.deliveryPrice != null) {
            Price.getPriceSpan(
                priceValue = order.deliveryPrice!!,
                append = " ${order.currency ?: "LEI"}"
            )
        } else {
            SpannableStringBuilder(context.getString(R.string.not_yet_calculated))
        }
        valueString.append(deliveryPrice)

        // The processing row is shown only when processingPrice is non-null. Its title comes from
        // processingValueTitle when present, and otherwise from the default processing label.
        if (order.processingPrice != null) {
            // Processing rows start with "\n" on the title and use prepend "\n" on the value,
            // because the delivery row before them ends without a newline.
            val valueTitlePart = "\n${order.processingValueTitle ?: context.getString(R.string.payment_processing_price)}"
            val processingTitleString = "$valueTitlePart:"
            val processingTitleSpannableString = SpannableString(processingTitleString)
            titleSpannableString.append(processingTitleSpannableString)

            val processingValueString = Price.getPriceSpan(
                priceValue = order.processingPrice!!.toDouble(),
                prepend = "\n",
                append = " ${order.currency ?: "LEI"}"
            )
            valueString.append(processingValueString)
        }

        // Apply
        lblOrderSummaryTitles.text = titleSpannableString
        lblOrderSummaryValues.text = valueString

        //region payment info
        val paymentString = context.getString(R.string.order_total)
        val paymentSpannableString = SpannableStringBuilder(paymentString)
        paymentSpannableString.setTextColor(context.getThemeColor(R.color.blue))

        //region Show final price info
        val finalPriceString = Price.getPriceSpan(
            priceValue = order.finalPrice ?: 0.0,
            textColor = context.getThemeColor(R.color.blue),
            append = " ${order.currency ?: "LEI"}"
        )

        // The store-credit rows appear only when shouldUseStoreCredit is true and both finalPrice
        // and availableStoreCredit are non-null; otherwise only the plain total is shown.
        if (order.shouldUseStoreCredit == true) {
            val finalPrice = order.finalPrice
            val availableStoreCredit = order.availableStoreCredit

            if (finalPrice != null && availableStoreCredit != null) {
                // The amount left to pay is clamped at zero, e.g. 80.0 with 100.0 credit gives
                // 0.0, and 150.0 with 100.0 credit gives 50.0.
                var totalPayment = finalPrice - availableStoreCredit

                if (totalPayment < 0f) {
                    totalPayment = 0.0
                }

                // Strike the old final price
                paymentSpannableString.strikeThrough()
                finalPriceString.strikeThrough()

                // Show the available store credit
                val storeCredit = "\n${context.getString(R.string.store_credit)}"
                val storeCreditSpannableString = SpannableString(storeCredit).apply {
                    setTextColor(context.getThemeColor(R.color.red))
                }

                val storeCreditValue = Price.getPriceSpan(
                    priceValue = availableStoreCredit,
                    textColor = context.getThemeColor(R.color.red),
                    prepend = "\n",
                    append = " ${order.currency ?: "LEI"}"
                )

                // Show order total after using store credit
                val totalUsingCreditString = "\n${context.getString(R.string.total_payment)}"
                val totalUsingCreditTitle = SpannableString(totalUsingCreditString).apply {
                    setTextColor(context.getThemeColor(R.color.blue))
                }

                val totalUsingCreditValue = Price.getPriceSpan(
                    priceValue = totalPayment,
                    textColor = context.getThemeColor(R.color.blue),
                    prepend = "\n",
                    append = " ${order.currency ?: "LEI"}"
                )
                paymentSpannableString.append(storeCreditSpannableString)
                paymentSpannableString.append(totalUsingCreditTitle)

                finalPriceString.append(storeCreditValue)
                finalPriceString.append(totalUsingCreditValue)
            }
        }


        // Both payment labels are written on every bind, whether or not the store-credit branch
        // ran, which overwrites any earlier spans.
        lblPaymentInfoTitles.text = paymentSpannableString
        lblPaymentInfoValues.text = finalPriceString
        //endregion

        //endregion
    }

    fun setupCell(
        order: Order,
        hasCheckedAllGdprInfo: Boolean?,
        isGdprSelected: Boolean?,
        isNewsletterSelected: Boolean?
    ) {
        // The send-order label overrides the default next-step button title.
        setupCell(order, buttonTitle = context.getString(R.string.send_order))

        // Show Newsletter checkbox (if applicable)
        if (isNewsletterSelected != null) {
            btnCheckNewsletter.visibility = View.VISIBLE
            lblNewsletterInfo.visibility = View.VISIBLE

            btnCheckNewsletter.isChecked = isNewsletterSelected
        }

        // Show GDPR checkbox
        val gpdrInfo = getGdprInfo(hasCheckedAllGdprInfo)
        if (gpdrInfo != null) {
            btnCheckGDPR.visibility = View.VISIBLE
            lblGdprInfo.visibility = View.VISIBLE

            lblGdprInfo.text = gpdrInfo

            btnCheckGDPR.isChecked = isGdprSelected ?: false
        }

        // Adjust top separator delta(y)
        if (btnCheckNewsletter.visibility == View.VISIBLE || btnCheckGDPR.visibility == View.VISIBLE) {
            val topSeparatorLayoutParams = viewTopSeparator.layoutParams as? ConstraintLayout.LayoutParams
            topSeparatorLayoutParams?.topMargin = 7.pxFromDp(context)
            topSeparatorLayoutParams?.let {
                viewTopSeparator.layoutParams = it
                viewTopSeparator.layoutParams = it
            }
        }
    }

    /**
     * Returns null only for true; null or false yields the consent text, where each of the two
     * phrases is paired with the handler that opens its document. The spaces around each phrase
     * are part of the text passed with it.
     */
    private fun getGdprInfo(hasCheckedAllGdprInfo: Boolean?): Spannable? {
        if (hasCheckedAllGdprInfo == true) {
            return null
        }

        val title =
            context.getString(R.string.by_sending_this_order_I_accept___and___and_I_declare_that_I_have_minumum_age)
        return title.getClickableSpannableString(
            context,
            Pair(
                " ${context.getString(R.string.the_terms_and_conditions)} ",
                { tapShowTermsAndConditions() }
            ),
            Pair(
                " ${context.getString(R.string.latest_version_confidentiality_policy)}",
                { tapShowConfidentialityPolicy() }
            )
        )
    }

    /**
     * Clears only the summary text, the checkbox visibility and the separator margin. The payment
     * labels, button text and checked states are overwritten by setupCell instead.
     */
    private fun cleanup() {
        lblOrderSummaryTitles.text = ""
        lblOrderSummaryValues.text = ""
        lblNewsletterInfo.visibility = View.GONE
        btnCheckGDPR.visibility = View.GONE
        btnCheckNewsletter.visibility = View.GONE
        lblGdprInfo.visibility = View.GONE

        // Reset top separator delta(y)
        val topSeparatorLayoutParams = viewTopSeparator.layoutParams as? ConstraintLayout.LayoutParams
        topSeparatorLayoutParams?.topMargin = 25.pxFromDp(context)
        topSeparatorLayoutParams?.let {
            viewTopSeparator.layoutParams = it
        }
    }
    //endregion

    //region â˜‘ï¸ Handle Actions

    private fun tapContinue() {
        // Notifies the next-step listener first, then the finish listener; either call is skipped
        // when that listener is unset.
        orderSummaryCellListener?.showNextStep()
        finishOrderSummaryCellListener?.finishOrder()
    }

    /**
     * Reached through the clickable terms phrase in the GDPR text, and only the finish listener
     * handles it.
     */
    private fun tapShowTermsAndConditions() {
        finishOrderSummaryCellListener?.showTermsAndConditions()
    }

    private fun tapShowConfidentialityPolicy() {
        finishOrderSummaryCellListener?.showConfidentialityPolicy()
    }

    private fun tapCheckGDPR() {
        // Reads isChecked after the click has already toggled it, so the listener receives the new
        // state.
        finishOrderSummaryCellListener?.setGDPRSelected(btnCheckGDPR.isChecked)
    }

    private fun tapCheckNewsletter() {
        // As with GDPR, the value passed is the checkbox state after the toggle.
        finishOrderSummaryCellListener?.setNewsletterSelected(btnCheckNewsletter.isChecked)
    }

    //endregion
}
