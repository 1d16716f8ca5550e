/*
 * Holds one invoice as read by Moshi from JSON, with every field nullable and bound to the key
 * named in its annotation, and turns the present fields into one styled text block. getInvoiceInfo
 * appends a styled span per piece to a single builder in a fixed order: number, date, order,
 * entity, paid status, value. A null field just drops its piece and the rest keep their order.
 * Number and date share the opening line, and each later piece starts with its own newline.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.squareup.moshi.Json
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import java.io.Serializable

/**
 * Implements Serializable, so any field added here must also be serializable; the current ones are
 * all boxed primitives or String.
 */
class Invoice : Serializable {
    @field:Json(name = "invoice_value")
    var value: Double? = null

    @field:Json(name = "invoice_number")
    var number: Long? = null

    @field:Json(name = "created_at")
    var createdAtDate: String? = null

    @field:Json(name = "url_sale")
    var orderURL: String? = null

    @field:Json(name = "sale_status")
    var orderStatus: String? = null

    @field:Json(name = "isPayed")
    var isPayed: Boolean? = null

    @field:Json(name = "courier")
    var courier: String? = null

    @field:Json(name = "awb")
    var awb: String? = null

    @field:Json(name = "track_order")
    var shouldTrackOrder: Boolean? = null

    @field:Json(name = "awb_tracking")
    var awbTrackingURL: String? = null

    @field:Json(name = "invoice")
    var invoicePath: String? = null

    @field:Json(name = "original_invoice")
    var originalInvoice: String? = null

    @field:Json(name = "receipt")
    var receiptURL: String? = null

    @field:Json(name = "warranty")
    var warrantyURL: String? = null

    @field:Json(name = "sale_id")
    var orderID: Long? = null

    @field:Json(name = "payed_status")
    var payedStatus: String? = null

    @field:Json(name = "payment_type")
    var paymentType: String? = null

    @field:Json(name = "entity")
    var entityType: String? = null

    @field:Json(name = "action")
    var action: String? = null

    @field:Json(name = "warranty_action")
    var warrantyAction: String? = null

    /**
     * With a null context nothing is read and an empty builder is returned, so callers always get
     * a non-null Spannable.
     */
    fun getInvoiceInfo(context: Context?): Spannable {
        val spannable = SpannableStringBuilder()

        if (context != null) {
            number?.let {
                val invoiceNumber = SpannableString(context.getString(R.string.invoice) + " " + it)
                invoiceNumber.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD)
                invoiceNumber.setTextColor(context.getThemeColor(R.color.smooth_black))

                spannable.append(invoiceNumber)
            }

            createdAtDate?.let {
                // The raw date is parsed with the pattern dd-MM-yyyy and shown as dd.MM.yyyy after
                // a " - " separator. If parsing or formatting yields null, an empty span is
                // appended, so the line shows no date rather than the raw text.
                val date = SpannableString(it.toDate("dd-MM-yyyy")?.toString("dd.MM.yyyy")?.let { shownDate -> " - $shownDate" } ?: "")
                date.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                date.setTextColor(context.getThemeColor(R.color.smooth_black))
                spannable.append(date)
            }

            orderID?.let {
                val order = SpannableString("\n" + context.getString(R.string.order) + " " + it)
                order.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                order.setTextColor(context.getThemeColor(R.color.smooth_black))
                spannable.append(order)

                // The order status appears only when an order id exists, because it is nested in
                // that block. The local orderStatus shadows the property inside this lambda.
                orderStatus?.let {
                    val orderStatus = SpannableString(" - $it")
                    orderStatus.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                    orderStatus.setTextColor(context.getThemeColor(R.color.smooth_black))
                    spannable.append(orderStatus)
                }
            }

            // Entity, paid status and value all follow one pattern: a dark grey label ending in ":
            // " on a new line, then the value in smooth black.
            entityType?.let {
                val description = SpannableString("\n" + context.getString(R.string.invoiced_as) + ": ")
                description.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                description.setTextColor(context.getThemeColor(R.color.dark_grey))
                spannable.append(description)

                val method = SpannableString(it)
                method.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                method.setTextColor(context.getThemeColor(R.color.smooth_black))
                spannable.append(method)
            }

            payedStatus?.let {
                val payedStatusTitle = SpannableString("\n" + context.getString(R.string.paid_status) + ": ")
                payedStatusTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                payedStatusTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                spannable.append(payedStatusTitle)

                val payedStatus = SpannableString(it)
                payedStatus.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                payedStatus.setTextColor(context.getThemeColor(R.color.smooth_black))
                spannable.append(payedStatus)
            }

            value?.let {
                val valueTitle = SpannableString("\n" + context.getString(R.string.value) + ": ")
                valueTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                valueTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                spannable.append(valueTitle)

                // The amount goes to Price.getPriceSpan with the same font, the smooth black
                // colour and " LEI" to append, so its styling matches the lines above.
                spannable.append(Price.getPriceSpan(it, Triple(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR), context.getThemeColor(R.color.smooth_black), append = " LEI"))
            }
        }

        return spannable
    }
}
