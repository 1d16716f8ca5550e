/*
 * A custom ConstraintLayout shows an order's progress as four step boxes, with a rounded blue bar
 * stretched beneath them. The init block inflates the layout into this view and caches its
 * children. It styles the labels and the bar, then calls cleanup so every step starts as a dashed
 * grey box with an empty date. setOrderStatus first moves the bar's end to the step that matches
 * the list length. It then marks each non-null status at positions 0 to 3 as reached, in blue,
 * with its date. cleanup resets only the date texts and the box backgrounds.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.logic.models.OrderStatus

class OrderDeliveryStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Root of the inflated layout; setupLoadedStatusView clones its constraints and applies the
     * edited copy back to it.
     */
    private var view: ConstraintLayout? = null
    private var viewScaleOrderStatus: View? = null
    /**
     * The bar whose END constraint is moved to mark how far the order has progressed.
     */
    private var viewLoadedStatus: View? = null
    /**
     * Step boxes 1 to 4 correspond to positions 0 to 3 of the status array given to
     * setOrderStatus.
     */
    private var viewStep1: View? = null
    private var viewStep2: View? = null
    private var viewStep3: View? = null
    private var viewStep4: View? = null
    private var lblStep1: TextView? = null
    private var lblStep2: TextView? = null
    private var lblStep3: TextView? = null
    private var lblStep4: TextView? = null
    private var lblDateStep1: TextView? = null
    private var lblDateStep2: TextView? = null
    private var lblDateStep3: TextView? = null
    private var lblDateStep4: TextView? = null

    init {
        // attachToRoot is true, so the layout's views become children of this view, and the
        // lookups below search this view's tree.
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.view_order_delivery_status, this, true)
        view = inflatedView.findViewById(R.id.viewOrderDeliveryStatus)
        viewScaleOrderStatus = inflatedView.findViewById(R.id.viewScaleOrderStatus)
        viewLoadedStatus = inflatedView.findViewById(R.id.viewLoadedStatus)
        viewStep1 = inflatedView.findViewById(R.id.viewStep1)
        viewStep2 = inflatedView.findViewById(R.id.viewStep2)
        viewStep3 = inflatedView.findViewById(R.id.viewStep3)
        viewStep4 = inflatedView.findViewById(R.id.viewStep4)
        lblStep1 = inflatedView.findViewById(R.id.lblStep1)
        lblStep2 = inflatedView.findViewById(R.id.lblStep2)
        lblStep3 = inflatedView.findViewById(R.id.lblStep3)
        lblStep4 = inflatedView.findViewById(R.id.lblStep4)
        lblDateStep1 = inflatedView.findViewById(R.id.lblDateStep1)
        lblDateStep2 = inflatedView.findViewById(R.id.lblDateStep2)
        lblDateStep3 = inflatedView.findViewById(R.id.lblDateStep3)
        lblDateStep4 = inflatedView.findViewById(R.id.lblDateStep4)

        lblStep1?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        lblStep2?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        lblStep3?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        lblStep4?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        lblDateStep1?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        lblDateStep2?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        lblDateStep3?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        lblDateStep4?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)

        // Rounded bar filled with the theme blue, radius 32f; this background is set only once,
        // here.
        viewLoadedStatus?.background = GradientDrawable().createShape(
            context,
            0,
            color = context.getThemeColor(R.color.blue),
            cornerRadius = 32f
        )

        lblStep1?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        lblStep2?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        lblStep3?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        lblStep4?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        lblDateStep1?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        lblDateStep2?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        lblDateStep3?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        lblDateStep4?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        // Puts every step into the pending look before any status arrives.
        cleanup()
    }

    fun cleanup() {
        lblDateStep1?.text = ""
        lblDateStep2?.text = ""
        lblDateStep3?.text = ""
        lblDateStep4?.text = ""
        // A single shape object is built and assigned as the background of all four boxes: white
        // fill with a dashed dark-grey 1-width border.
        val stepShape = GradientDrawable().createShape(
            context, 0,
            borderWidth = 1,
            color = context.getThemeColor(R.color.white),
            cornerRadius = 0f,
            borderColor = context.getThemeColor(R.color.dark_grey),
            strokeDash = 2
        )
        viewStep1?.background = stepShape
        viewStep2?.background = stepShape
        viewStep3?.background = stepShape
        viewStep4?.background = stepShape
    }

    /**
     * Steps reached by an earlier call stay blue unless cleanup runs first. Example: a list of
     * size 3 whose index 1 is null ends the bar at step 3 and colours steps 1 and 3, leaving step
     * 2 untouched. A null array gives statusCount 0, so only the bar is moved, and it goes to step
     * 1.
     */
    fun setOrderStatus(orderStatusList: Array<OrderStatus?>?) {
        setupLoadedStatusView(orderStatusList)
        var i = 0
        val statusCount = orderStatusList?.size ?: 0
        while (i < statusCount) {
            // Inside apply, this is the OrderStatus, while i is still the loop index; indexes
            // above 3 match no branch and are skipped.
            orderStatusList?.get(i)?.apply {
                when (i) {
                    0 -> setOrderStatusDetailsFor(lblStep1, lblDateStep1, viewStep1, this)
                    1 -> setOrderStatusDetailsFor(lblStep2, lblDateStep2, viewStep2, this)
                    2 -> setOrderStatusDetailsFor(lblStep3, lblDateStep3, viewStep3, this)
                    3 -> setOrderStatusDetailsFor(lblStep4, lblDateStep4, viewStep4, this)
                }
            }
            i++
        }
    }

    /**
     * The bar's end follows the array size: 2 → step 2, 3 → step 3, 4 → step 4, and any other
     * size, including null, 0, 1 or above 4, → step 1.
     */
    private fun setupLoadedStatusView(orderStatusList: Array<OrderStatus?>?) {
        val constraintSet = ConstraintSet()
            .apply {
                // Cloning copies the current constraints of every child, so only the bar's END
                // connection changes when the set is applied.
                clone(view)
            }
        viewLoadedStatus?.apply {
            val viewId = id
            val relativeView = when (orderStatusList?.size) {
                2 -> viewStep2
                3 -> viewStep3
                4 -> viewStep4
                else -> viewStep1
            }
            if (relativeView != null) {
                constraintSet.connect(viewId, ConstraintSet.END, relativeView.id, ConstraintSet.END)
            }
        }
        constraintSet.applyTo(view)
    }

    private fun setOrderStatusDetailsFor(
        lblStep: TextView?,
        lblDateStep: TextView?,
        viewStep: View?,
        orderStatus: OrderStatus
    ) {
        lblStep?.setTextColor(context.getThemeColor(R.color.blue))
        // The stored value is parsed with a date-and-time pattern and written back with only the
        // day, month and year; if the value is null, or toDate yields null, the label receives
        // null and shows no text.
        lblDateStep?.text = orderStatus.statusUpdatedDate?.toDate("dd.MM.yyyy HH:mm:ss")
            ?.toString("dd.MM.yyyy")
        lblDateStep?.setTextColor(context.getThemeColor(R.color.blue))
        // Same dashed box as in cleanup, but with a blue border to mark the step as reached.
        viewStep?.background = GradientDrawable().createShape(
            context, 0,
            borderWidth = 1,
            color = context.getThemeColor(R.color.white),
            cornerRadius = 0f,
            borderColor = context.getThemeColor(R.color.blue),
            strokeDash = 2
        )
    }
}
