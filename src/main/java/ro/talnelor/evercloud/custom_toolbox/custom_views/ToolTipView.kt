/*
 * Builds a tooltip: a fixed-width, centered text label on a white, grey-bordered rounded
 * background, with a BorderedArrow under it near the end edge. Both children are created and
 * constrained once in init, so setInfo only has to swap the label text. Layout runs in two
 * ConstraintSet passes: first the label against the parent, then the arrow against the label and
 * the parent.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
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
import ro.talnelor.evercloud.logic.Constants

class ToolTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init, so setInfo never meets an uninitialized lateinit.
     */
    private lateinit var lblInfo: TextView
    private lateinit var imgArrow: BorderedArrow

    init {

        lblInfo = TextView(context).apply {
            id = View.generateViewId()
            setPersonalizedFont(
                PersonalizedFont.PT_SANS_REGULAR,
                FontSize.Medium
            )
            setTextColor(context.getThemeColor(R.color.smooth_black))
            // White fill, a 1-wide accent_grey stroke, and the shared 5f GENERAL_CORNER_RADIUS.
            background = GradientDrawable().createShape(
                context,
                0,
                context.getThemeColor(R.color.white),
                Constants.GENERAL_CORNER_RADIUS,
                1,
                context.getThemeColor(R.color.accent_grey)
            )
            textAlignment = TEXT_ALIGNMENT_CENTER
            this.gravity = Gravity.CENTER

            val padding = 10.pxFromDp(context)
            this.setPadding(padding, padding, padding, padding)
        }
        this.addView(lblInfo, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        imgArrow = BorderedArrow(
            context,
            context.getThemeColor(R.color.white)
        )
        imgArrow.id = View.generateViewId()
        this.addView(imgArrow)

        //setting constraints for the info label and for the arrow placed below it
        ConstraintSet().apply {
            // clone starts from the layout params that addView gave each child.
            clone(this@ToolTipView)

            connect(
                lblInfo.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            connect(
                lblInfo.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            connect(
                lblInfo.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            // With start and end both tied to the parent, a fixed 160dp width centers the label
            // horizontally.
            constrainWidth(
                lblInfo.id,
                160.pxFromDp(context)
            )

            applyTo(this@ToolTipView)
            // Re-cloning after applyTo reads the label constraints back from the views, so the
            // final applyTo keeps them along with the arrow rules.
            clone(this@ToolTipView)
            // The top hangs from the label's bottom with a margin of minus one dp; with the bottom
            // pinned 5dp above the parent's bottom, the arrow sits between the two.
            connect(
                imgArrow.id,
                ConstraintSet.TOP,
                lblInfo.id,
                ConstraintSet.BOTTOM,
                (-1).pxFromDp(context)
            )
            connect(
                imgArrow.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                5.pxFromDp(context)
            )
            // The 30 here goes in as raw pixels, not through pxFromDp like the other sizes.
            connect(
                imgArrow.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                30
            )
            constrainWidth(
                imgArrow.id,
                20.pxFromDp(context)
            )
            constrainHeight(
                imgArrow.id,
                12.pxFromDp(context)
            )

            applyTo(this@ToolTipView)
        }
    }

    fun setInfo(info: String) {
        lblInfo.text = info
    }
}
