/*
 * Builds a full-size "no internet" screen entirely in code. An icon sits at the top and a
 * stretched waves illustration below it, then a colored bottom area holds a title, a message and a
 * retry button. Each child is created, added and then positioned by cloning the current
 * constraints into a ConstraintSet and applying them back. Children must be built in the order
 * shown, because later ones anchor to the ids of earlier ones. Callers can swap the icon or the
 * message afterwards, and tapping retry animates the button and asks the constructor's listener to
 * repeat its network calls.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

/**
 * attrs and defStyleAttr have defaults but listener has none, so every construction path must
 * supply it.
 */
class NetworkErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    listener: NetworkErrorViewListener
) : ConstraintLayout(context, attrs, defStyleAttr) {
    //region variables
    private lateinit var imgInfo: ImageView
    /**
     * Every view field is lateinit and assigned once in init, and the public setters below rely on
     * that having run.
     */
    private lateinit var imgWavesAndBottle: ImageView
    private lateinit var viewBottomArea: ConstraintLayout
    private lateinit var viewInfo: ConstraintLayout
    private lateinit var lblTitle: TextView
    private lateinit var lblInfo: TextView
    private lateinit var btnAction: Button

    /**
     * Starts null and is replaced by the constructor's listener at the end of init.
     */
    private var listener: NetworkErrorViewListener? = null
    //endregion

    init {
        // The outer background comes from createShape with a transparent color and the theme's
        // white; the bottom area reuses the pattern with waves blue.
        this.setBackground(
            GradientDrawable().createShape(
                context, Color.TRANSPARENT,
                context.getThemeColor(R.color.white)
            )
        )
        // Width 0 in addView means match-constraints, so the 0.33 percent width sets the icon to a
        // third of this view, about 356px on a 1080px-wide view. The WRAP_CONTENT height with
        // adjustViewBounds follows the drawable's ratio, capped at 160dp.
        imgInfo = ImageView(context).apply {
            this.id = View.generateViewId()
            this@NetworkErrorView.addView(this, 0, LayoutParams.WRAP_CONTENT)
            this.maxHeight = pxFromDp(160, context)
            this.scaleType = ImageView.ScaleType.FIT_CENTER
            this.setImageDrawable(context.getThemeDrawable(R.drawable.icon_no_internet))
            this.adjustViewBounds = true

            // The clone captures the constraints of every child already added, and applyTo writes
            // them back together with these. The view must be added before cloning, or its id
            // would have no entry to connect.
            ConstraintSet().also {
                it.clone(this@NetworkErrorView)
                it.connect(this.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(30, context))
                it.connect(this.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(this.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.constrainPercentWidth(this.id, 0.33f)
                it.applyTo(this@NetworkErrorView)
            }
        }

        imgWavesAndBottle = ImageView(context).apply {
            this.id = View.generateViewId()
            // The width is MATCH_PARENT, so with start and end tied to the parent the image spans
            // the full width.
            this@NetworkErrorView.addView(this, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            this.adjustViewBounds = true
            // adjustViewBounds derives the wrapped height from the full width and the drawable's
            // aspect ratio, and FIT_XY then stretches the image to fill exactly those bounds.
            this.scaleType = ImageView.ScaleType.FIT_XY
            this.setImageDrawable(context.getThemeDrawable(R.drawable.img_waves_and_bottle))

            ConstraintSet().also {
                it.clone(this@NetworkErrorView)
                // Anchored 5dp under imgInfo. Moving this block above imgInfo's would read an
                // uninitialized lateinit and throw.
                it.connect(this.id, ConstraintSet.TOP, imgInfo.id, ConstraintSet.BOTTOM, pxFromDp(5, context))
                it.connect(this.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(this.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.constrainDefaultWidth(this.id, 0)
                it.applyTo(this@NetworkErrorView)
            }
        }

        viewBottomArea = ConstraintLayout(context).apply {
            this.id = View.generateViewId()
            this.background = GradientDrawable().createShape(
                context, Color.TRANSPARENT,
                context.getThemeColor(R.color.waves_blue)
            )
            // A size of 0 by 0 is match-constraints on both axes. With its top tied to the waves
            // image and its bottom to the parent, it fills all the height left below the
            // illustration.
            this@NetworkErrorView.addView(this, 0, 0)

            ConstraintSet().also {
                it.clone(this@NetworkErrorView)
                it.connect(this.id, ConstraintSet.TOP, imgWavesAndBottle.id, ConstraintSet.BOTTOM)
                it.connect(this.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                it.connect(this.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(this.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.setVerticalBias(this.id, 0f)
                it.applyTo(this@NetworkErrorView)
            }
        }

        viewInfo = ConstraintLayout(context).apply {
            this.id = View.generateViewId()
            // Width 0 with 15dp start and end margins spans the bottom area minus those margins.
            // Tying both top and bottom centers the wrapped block vertically, and the 15dp bottom
            // margin lifts it by about 7.5dp.
            viewBottomArea.addView(this, 0, LayoutParams.WRAP_CONTENT)

            ConstraintSet().also {
                it.clone(viewBottomArea)
                it.connect(this.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.connect(this.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pxFromDp(15, context))
                it.connect(this.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(15, context))
                it.connect(this.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(15, context))
                it.applyTo(viewBottomArea)
            }
        }

        // The title is centered by its start and end ties and heads the vertical stack of title,
        // message and button inside viewInfo.
        lblTitle = TextView(context).apply {
            this.id = View.generateViewId()
            this.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Extreme)
            this.setTextColor(context.getThemeColor(R.color.white))
            this.textAlignment = TEXT_ALIGNMENT_CENTER
            this.text = context.getText(R.string.oops)
            viewInfo.addView(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

            ConstraintSet().also {
                it.clone(viewInfo)
                it.connect(this.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                it.connect(this.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(this.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.applyTo(viewInfo)
            }
        }

        lblInfo = TextView(context).apply {
            this.id = View.generateViewId()
            this.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
            this.setTextColor(context.getThemeColor(R.color.white))
            this.textAlignment = TEXT_ALIGNMENT_CENTER
            this.text = context.getText(R.string.you_are_not_connected_to_the_internet)
            // Width 0 makes the message span viewInfo, so long text wraps onto several centered
            // lines instead of widening.
            viewInfo.addView(this, 0, LayoutParams.WRAP_CONTENT)

            ConstraintSet().also {
                it.clone(viewInfo)
                it.connect(this.id, ConstraintSet.TOP, lblTitle.id, ConstraintSet.BOTTOM, pxFromDp(5, context))
                it.connect(this.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(this.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.applyTo(viewInfo)
            }
        }

        // The borderless style is passed as defStyleRes, so its values are the defaults before the
        // overrides below.
        btnAction = Button(context, null, 0, R.style.Widget_AppCompat_Button_Borderless).apply {
            this.id = View.generateViewId()
            this.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
            this.setTextColor(context.getThemeColor(R.color.blue))
            this.background = GradientDrawable().createShape(
                context, Color.TRANSPARENT,
                context.getThemeColor(R.color.white), 5f
            )
            this.text = context.getString(R.string.retry)
            this.minHeight = 0; this.maxHeight = 0
            // Gives 10dp of horizontal padding and none vertically; the refresh icon goes on the
            // start side, which flips under right-to-left layouts.
            this.setPaddingRelative(pxFromDp(10, context), 0, pxFromDp(10, context), 0)
            this.gravity = Gravity.CENTER
            this.setCompoundDrawablesRelativeWithIntrinsicBounds(
                context.getThemeDrawable(R.drawable.icon_refresh), null, null, null
            )
            this.setOnSafeClickListener { tapAction() }
            // Fixed size of 150dp by 45dp, converted to pixels for the current density.
            viewInfo.addView(this, pxFromDp(150, context), pxFromDp(45, context))

            ConstraintSet().also {
                it.clone(viewInfo)
                it.connect(this.id, ConstraintSet.TOP, lblInfo.id, ConstraintSet.BOTTOM, pxFromDp(15, context))
                // Tying the button's bottom to the parent closes the chain from title to button,
                // and that chain is what gives viewInfo's WRAP_CONTENT height its value.
                it.connect(this.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                it.connect(this.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                it.connect(this.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                it.applyTo(viewInfo)
            }
        }

        this.listener = listener
    }

    //region functions
    fun setInfoImage(infoImageResId: Int?) {
        // A null id leaves the current icon as it is. Otherwise the new drawable can change
        // imgInfo's height through adjustViewBounds, so a layout pass is requested.
        infoImageResId?.let {
            imgInfo.setImageResource(it)
            this.requestLayout()
        }
    }

    /**
     * New text can change the line count and so viewInfo's height, which is why a layout pass
     * follows.
     */
    fun setInfoMessage(infoMessage: CharSequence) {
        lblInfo.text = infoMessage
        this.requestLayout()
    }

    /**
     * Plays the tap animation and then notifies the listener; with a null listener only the
     * animation runs.
     */
    private fun tapAction() {
        btnAction.animateTap()
        listener?.redoApiCalls()
    }
    //endregion

    companion object {
        /**
         * Reachable without an instance as NetworkErrorView.TAG.
         */
        const val TAG = "networkErrorView"
    }
}
