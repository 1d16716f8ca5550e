/*
 * Sizes and styles the discount label inside the main content ConstraintLayout. It first fits the
 * width to the discount text, then colors the text white on a blue shape. If the fragment says
 * views should update and a campaign is set, it overrides the size with a fixed 65dp square. Each
 * size change clones the layout's current constraints, edits them and applies them back.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setSpannedTextColor

class ProductDiscountViewsSetup(private val spanMaxDiscount: SpannableStringBuilder, private val fragment: ProductDetailsFragment): (ConstraintLayout, TextView) -> Unit {

    override fun invoke(viewMainContent: ConstraintLayout, lblDiscount: TextView) {
        ConstraintSet().run {
            clone(viewMainContent)
            // The width is the measured text width plus 30, and that sum is converted from dp. For
            // example, a text width of 40 gives 70dp, with a fixed height of 30dp.
            constrainWidth(lblDiscount.id, (spanMaxDiscount.getTextWidth().toInt() + 30).pxFromDp(fragment.context))
            constrainHeight(lblDiscount.id, (30).pxFromDp(fragment.context))
            applyTo(viewMainContent)
        }

        // Coloring and the background are skipped when the fragment has no context.
        fragment.context?.let { context ->
            lblDiscount.setSpannedTextColor(context.getThemeColor(R.color.white))
            lblDiscount.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.blue), 3f)
        }

        displayLogMessage(fragment, "shouldUpdateViews  ${fragment.shouldUpdateViews}")
        displayLogMessage(fragment, "campaign  ${fragment.campaign}")

        // This runs after the first sizing, so in the campaign case the text-based width and
        // height are replaced.
        if(fragment.shouldUpdateViews && fragment.campaign != null) {
            ConstraintSet().run {
                clone(viewMainContent)
                constrainWidth(lblDiscount.id, 65.pxFromDp(fragment.context))
                constrainHeight(lblDiscount.id, (65).pxFromDp(fragment.context))
                applyTo(viewMainContent)
            }
        }
    }

}
