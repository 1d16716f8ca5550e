/*
 * Holds one order as decoded by Moshi through the @field:Json names, and is Serializable so it can
 * travel whole between screens. getOrderInfo and getOrderHeaderCellInfo read the fields and build
 * styled Spannable text for a text view and for the order header cell. Each block in them runs
 * only when its field is non-null and appends pieces in a fixed order, with color and font set per
 * piece. clearData nulls nearly all fields, while resetSetup clears only the price, consent and
 * locker fields and installs an empty Discount. processAPIResult then refills those fields from a
 * loose key/value map, and its coupon-code step needs a Discount to already exist.
 */
package ro.talnelor.evercloud.logic.models

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import com.squareup.moshi.Json
import java.io.Serializable
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.getDoubleValue
import ro.talnelor.evercloud.custom_toolbox.getIntValue
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString

/**
 * Every property is nullable and starts null, so a JSON payload that omits a key simply leaves
 * that property unset.
 */
class Order: Serializable {
    
    @field:Json(name = "id")
    var id: Long? = null
    
    @field:Json(name = "name")
    var name: String? = null
    
    @field:Json(name = "shoppingCartId")
    var shoppingCartId: Long? = null
    
    @field:Json(name = "url")
    var orderURL: String? = null
    
    @field:Json(name = "file")
    var orderFilePath: String? = null
    
    @field:Json(name = "file_label")
    var orderFileName: String? = null
    
    @field:Json(name = "action")
    var action: UserAction? = null
    
    /**
     * Both the array and its elements are nullable, so code reading the list must skip null
     * entries.
     */
    @field:Json(name = "order_status")
    var listOrderStatus: Array<OrderStatus?>? = null
    
    @field:Json(name = "gift")
    var gift: SaleGift? = null
    
    @field:Json(name = "status")
    var status: String? = null
    
    @field:Json(name = "billing_status")
    var billingStatus: String? = null
    
    @field:Json(name = "sale_products")
    var listProducts: List<Product>? = null
    
    @field:Json(name = "total_price")
    var productsPrice: Double? = null
    
    @field:Json(name = "delivery_value")
    var deliveryPrice: Double? = null
    
    @field:Json(name = "discount")
    var discount: Discount? = null
    
    @field:Json(name = "value")
    var finalPrice: Double? = null
    
    @field:Json(name = "currency")
    var currency: String? = null
    
    @field:Json(name = "created_at")
    var createdAtDate: String? = null
    
    @field:Json(name = "modified_at")
    var modifiedAtDate: String? = null
    
    @field:Json(name = "user_id")
    var userID: Long? = null
    
    @field:Json(name = "first_name")
    var firstName: String? = null
    
    @field:Json(name = "last_name")
    var lastName: String? = null
    
    @field:Json(name = "full_name")
    var fullName: String? = null
    
    @field:Json(name = "user_type")
    var userType: String? = null
    
    @field:Json(name = "email")
    var email: String? = null
    
    @field:Json(name = "phone")
    var phone: String? = null
    
    @field:Json(name = "shouldUseStoreCredit")
    var shouldUseStoreCredit: Boolean? = null
    
    @field:Json(name = "availableStoreCredit")
    var availableStoreCredit: Double? = null
    
    @field:Json(name = "user_entity_type")
    var userEntityType: UserEntityType? = null
    
    @field:Json(name = "payment_method")
    var paymentMethod: PaymentMethod? = null
    
    @field:Json(name = "payment_url")
    var paymentUrl: String? = null
    
    @field:Json(name = "company")
    var company: Company? = null
    
    @field:Json(name = "delivery_address")
    var deliveryAddress: Address? = null
    
    @field:Json(name = "delivery_method")
    var deliveryMethod: DeliveryMethod? = null
    
    @field:Json(name = "locker_id")
    var lockerID: Int? = null
    
    @field:Json(name = "locker_details")
    var lockerDetails: String? = null
    
    @field:Json(name = "observations")
    var observations: String? = null
    
    @field:Json(name = "use_data_for_billing")
    var useDataForBilling: Boolean? = null
    
    @field:Json(name = "hasCheckedAge")
    var hasCheckedAge: Boolean? = null
    
    @field:Json(name = "hasCheckedNewsletter")
    var hasCheckedNewsletter: Boolean? = null
    
    @field:Json(name = "hasCheckedPrivacyPolicy")
    var hasCheckedPrivacyPolicy: Boolean? = null
    
    @field:Json(name = "hasCheckedTermsAndConditions")
    var hasCheckedTermsAndConditions: Boolean? = null
    
    var hasCheckedGDPRLocally: Boolean? = null
    
    @field:Json(name = "processing_fee")
    var processingPrice: Double? = null
    
    @field:Json(name = "processing_value_title")
    var processingValueTitle: String? = null
    
    fun getOrderInfo(context: Context?): Spannable {
        // Get order info params from the order model and create a spannable with different styles to be displayed in text view. //
        val spannable = SpannableStringBuilder()
        // A null context skips every block, and the method returns an empty builder instead of
        // failing.
        if (context != null) {
            val orderID = this.id
            if (orderID != null) {
                // The title is the localized order word, a space and the id, so an id of 42 gives
                // "<order> 42" in bold.
                val orderTitle = SpannableString(context.getString(R.string.order) + " " + orderID)
                orderTitle.setTextColor(context.getThemeColor(R.color.smooth_black))
                orderTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD)
                spannable.append(orderTitle)
            }
            
            val orderDate = this.modifiedAtDate
            if (orderDate != null) {
                // The server date is parsed with the pattern dd-MM-yyyy and shown as dd.MM.yyyy
                // after a " - " divider. When toDate or toString returns null, the elvis gives an
                // empty string, so nothing visible is appended.
                val orderDateWithDate = orderDate.toDate("dd-MM-yyyy")?.toString("dd.MM.yyyy")?.let { " - $it" } ?: ""
                val orderDateSpannable = SpannableString(orderDateWithDate)
                orderDateSpannable.setTextColor(context.getThemeColor(R.color.smooth_black))
                orderDateSpannable.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(orderDateSpannable)
            }
            
            val orderStatus = this.status
            if (orderStatus != null) {
                // These two newlines use the Midget size so the gap between lines stays small next
                // to the Medium text.
                val newLineBetweenStatuses = SpannableString("\n\n")
                newLineBetweenStatuses.setPersonalizedFont(context, FontSize.Midget, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(newLineBetweenStatuses)
                
                val statusTitle = SpannableString(context.getString(R.string.status) + ": ")
                statusTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                statusTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(statusTitle)
                
                val statusSpannable = SpannableString(orderStatus)
                statusSpannable.setTextColor(context.getThemeColor(R.color.smooth_black))
                statusSpannable.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(statusSpannable)
                
                // The action name is added in red only when the action has no url. When a url
                // exists, the action name is left out of this summary.
                if (this.action?.url == null) {
                    val actionDescription = this.action?.name
                    if (actionDescription != null) {
                        val actionDescriptionWithDivider = " - $actionDescription"
                        val actionSpannable = SpannableString(actionDescriptionWithDivider)
                        actionSpannable.setTextColor(context.getThemeColor(R.color.red))
                        actionSpannable.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                        spannable.append(actionSpannable)
                    }
                }
            }
            
            val orderFinalPrice = this.finalPrice
            if (orderFinalPrice != null) {
                val newLineBetweenPriceTypes = SpannableString("\n\n")
                newLineBetweenPriceTypes.setPersonalizedFont(context, FontSize.Midget, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(newLineBetweenPriceTypes)
                
                val priceTitle = SpannableString(context.getString(R.string.value) + ": ")
                priceTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                priceTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(priceTitle)
                
                // getPriceSpan formats the number with the given font and color and then adds the
                // currency. A missing currency falls back to "LEI".
                val priceSpannable = Price.getPriceSpan(
                        orderFinalPrice,
                        Triple(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR),
                        context.getThemeColor(R.color.smooth_black),
                        append = " ${this.currency ?: "LEI"}"
                )
                spannable.append(priceSpannable)
            }
            
            // The billing status gets its own "<state>: value" line, styled like the order status
            // above it.
            val orderBillingStatus = this.billingStatus
            if (orderBillingStatus != null) {
                val newLineBetweenStatuses = SpannableString("\n\n")
                newLineBetweenStatuses.setPersonalizedFont(context, FontSize.Midget, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(newLineBetweenStatuses)
                
                val statusTitle = SpannableString(context.getString(R.string.state) + ": ")
                statusTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                statusTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(statusTitle)
                
                val statusSpannable = SpannableString(orderBillingStatus)
                statusSpannable.setTextColor(context.getThemeColor(R.color.smooth_black))
                statusSpannable.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                spannable.append(statusSpannable)
            }
        }
        return spannable
    }
    
    /**
     * Unlike getOrderInfo, this uses createdAtDate instead of modifiedAtDate and a larger title
     * font. It also adds transport, total and discount lines, each starting with "\n".
     */
    fun getOrderHeaderCellInfo(context: Context?): Spannable {
        // Get order info params from the order model and create a spannable with different styles to be displayed in the order header table view cell. //
        val spannable = SpannableStringBuilder()
        if (context != null) {
            val orderID = this.id
            if (orderID != null) {
                val orderTitle = SpannableString(context.getString(R.string.order) + " " + orderID)
                orderTitle.setPersonalizedFont(context, FontSize.BigMedium, PersonalizedFont.PT_SANS_BOLD)
                orderTitle.setTextColor(context.getThemeColor(R.color.smooth_black))
                spannable.append(orderTitle)
            }
            
            // This gap is appended whether or not the id exists, so the detail lines always sit
            // below a small blank area.
            val newLineBetweenTitleAndDetails = SpannableString("\n\n")
            newLineBetweenTitleAndDetails.setPersonalizedFont(context, FontSize.Midget, PersonalizedFont.PT_SANS_REGULAR)
            spannable.append(newLineBetweenTitleAndDetails)
            
            val orderDate = this.createdAtDate
            if (orderDate != null) {
                val dateTitle = SpannableString(context.getString(R.string.order_date) + ": ")
                dateTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                dateTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                spannable.append(dateTitle)
                
                // The creation date uses a different input pattern (yyyy-MM-dd HH:mm:ss) and keeps
                // the time in the output. A date that fails to parse leaves the "<order_date>: "
                // label with no value after it.
                val dateDetails = SpannableString(orderDate.toDate("yyyy-MM-dd HH:mm:ss")?.toString("dd.MM.yyyy HH:mm:ss") ?: "")
                dateDetails.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                dateDetails.setTextColor(context.getThemeColor(R.color.smooth_black))
                spannable.append(dateDetails)
            }
            
            val orderStatus = this.status
            if (orderStatus != null) {
                // Each later line puts its newline inside the gray title, so a missing field
                // removes its whole line and leaves no empty row.
                val statusTitle = SpannableString("\n" + context.getString(R.string.status) + ": ")
                statusTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                statusTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                spannable.append(statusTitle)
                
                val statusSpannable = SpannableString(orderStatus)
                statusSpannable.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                statusSpannable.setTextColor(context.getThemeColor(R.color.smooth_black))
                spannable.append(statusSpannable)
            }
            
            // deliveryPrice is shown as the transport line. processAPIResult fills it from the
            // "shipping" key.
            val shippingPrice = this.deliveryPrice
            if (shippingPrice != null) {
                val shippingTitle = SpannableString("\n" + context.getString(R.string.transport) + ": ")
                shippingTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                shippingTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                spannable.append(shippingTitle)
                
                val priceSpannable = Price.getPriceSpan(
                        shippingPrice,
                        Triple(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR),
                        context.getThemeColor(R.color.smooth_black),
                        append = " ${this.currency ?: "LEI"}"
                )
                spannable.append(priceSpannable)
            }
            
            val orderFinalPrice = this.finalPrice
            if (orderFinalPrice != null) {
                val priceTitle = SpannableString("\n" + context.getString(R.string.order_total) + ": ")
                priceTitle.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR)
                priceTitle.setTextColor(context.getThemeColor(R.color.dark_grey))
                spannable.append(priceTitle)
                
                val priceSpannable = Price.getPriceSpan(
                        orderFinalPrice,
                        Triple(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR),
                        context.getThemeColor(R.color.smooth_black),
                        append = " ${this.currency ?: "LEI"}"
                )
                spannable.append(priceSpannable)
            }
            
            val discount = this.discount
            // The discount line is skipped when there is no Discount or its amount is exactly 0.0.
            // A null amount passes this check but is caught by the next one.
            if (discount != null && discount.amount != 0.0) {
                val discountAmount = discount.amount
                if (discountAmount != null) {
                    // The prefix is built in steps. With userType "X" and a discount percent of 10
                    // it becomes "\n<discount> X 10% = ", and the amount and currency follow in
                    // the same span.
                    var discountDescription = "\n" + context.getString(R.string.discount) + " "
                    if (this.userType != null) {
                        discountDescription += "${this.userType} "
                    }
                    if (discount.discount != null) {
                        discountDescription += "${discount.discount}% = "
                    }
                    val priceSpannable = Price.getPriceSpan(
                            discountAmount,
                            Triple(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR),
                            context.getThemeColor(R.color.smooth_black),
                            prepend = discountDescription,
                            append = " ${this.currency ?: "LEI".capitalizePhrase()}"
                    )
                    spannable.append(priceSpannable)
                }
            }
            
        }
        return spannable
    }
    
    /**
     * Wipes the order's fields so the same instance can be reused for a new order without leftover
     * data.
     */
    fun clearData() {
        this.id = null
        this.name = null
        this.shoppingCartId = null
        this.orderURL = null
        this.orderFilePath = null
        this.orderFileName = null
        this.action = null
        this.listOrderStatus = null
        this.gift = null
        this.status = null
        this.billingStatus = null
        this.listProducts = null
        this.productsPrice = null
        this.deliveryPrice = null
        this.discount = null
        this.finalPrice = null
        this.currency = null
        this.createdAtDate = null
        this.modifiedAtDate = null
        this.userID = null
        this.firstName = null
        this.lastName = null
        this.fullName = null
        this.userType = null
        this.email = null
        this.phone = null
        this.shouldUseStoreCredit = null
        this.availableStoreCredit = null
        this.userEntityType = null
        this.paymentMethod = null
        this.company = null
        this.deliveryAddress = null
        this.observations = null
        this.useDataForBilling = null
        this.hasCheckedAge = null
        this.hasCheckedNewsletter = null
        this.hasCheckedPrivacyPolicy = null
        this.hasCheckedTermsAndConditions = null
        this.hasCheckedGDPRLocally = null
        this.processingPrice = null
        this.processingValueTitle = null
        this.lockerID = null
        this.lockerDetails = null
    }
    
    /**
     * Clears only the checkout totals, consent flags, processing fee and locker choice. Identity,
     * contact and address fields stay as they are. discount is set to a fresh Discount rather than
     * null, so the coupon-code step in processAPIResult has an object to write into.
     */
    fun resetSetup() {
        this.discount = Discount()
        this.deliveryPrice = null
        this.productsPrice = null
        this.finalPrice = null
        this.hasCheckedAge = null
        this.hasCheckedTermsAndConditions = null
        this.hasCheckedPrivacyPolicy = null
        this.processingPrice = null
        this.processingValueTitle = null
        this.lockerID = null
        this.lockerDetails = null
    }
    
    /**
     * Keys that are missing or mapped to null leave the matching field untouched, so a partial
     * response never clears earlier values. A present key whose value getDoubleValue or
     * getStringValue cannot convert does overwrite the field, with null, for shipping, processing,
     * subtotal, total and locker.
     */
    fun processAPIResult(resultData: MutableMap<String, Any?>) {
        // Process API result and set new variables in order model. //
        if (resultData.containsKeyAndIsNotNull("coupon_discount_amount")) {
            val discountAmount = resultData["coupon_discount_amount"]?.getDoubleValue()
            if (discountAmount != null) {
                // The whole Discount object is replaced, so any code held by the old one is lost.
                // The user_coupon block below sets the code again when the map has it.
                this.discount = Discount("", discountAmount)
            }
        }
        
        if (resultData.containsKeyAndIsNotNull("user_coupon")) {
            val discountCode = resultData["user_coupon"]?.getStringValue()
            if (discountCode != null) {
                // The safe call drops the code silently when discount is null. That happens after
                // clearData when the map has no coupon_discount_amount, which is why resetSetup
                // installs an empty Discount first.
                this.discount?.code = discountCode
            }
        }
        
        if (resultData.containsKeyAndIsNotNull("shipping")) {
            this.deliveryPrice = resultData["shipping"]?.getDoubleValue()
        }
        
        if (resultData.containsKeyAndIsNotNull("processing_fee")) {
            this.processingPrice = resultData["processing_fee"]?.getDoubleValue()
        }
        
        if (resultData.containsKeyAndIsNotNull("processing_value_title")) {
            this.processingValueTitle = resultData["processing_value_title"]?.getStringValue()
        }
        
        // subtotal fills productsPrice and total fills finalPrice. The getters above display
        // finalPrice, not productsPrice.
        if (resultData.containsKeyAndIsNotNull("subtotal")) {
            this.productsPrice = resultData["subtotal"]?.getDoubleValue()
        }
        
        if (resultData.containsKeyAndIsNotNull("total")) {
            this.finalPrice = resultData["total"]?.getDoubleValue()
        }
        
        // The locker id is converted with getIntValue because the field is an Int, unlike the Long
        // ids elsewhere in the model.
        if (resultData.containsKeyAndIsNotNull("locker_id")) {
            this.lockerID = resultData["locker_id"]?.getIntValue()
        }
        
        if (resultData.containsKeyAndIsNotNull("locker_details")) {
            this.lockerDetails = resultData["locker_details"]?.getStringValue()
        }
    }
    
}
