/*
 * Builds a reseller progress panel in a ConstraintLayout from a ResellerStepsInfo. It shows a
 * headline with the current level name, this month's invoice total, a track line, a blue fill
 * line, and one lettered round bullet per step spread evenly along the track. Each call to
 * setResellerInfo clears every child and recreates it, so no state survives between calls apart
 * from the child views. The children get ids first, and a ConstraintSet cloned from the layout
 * then positions them. Bullets are added one at a time, each followed by a fresh clone and apply,
 * and the fill's end is tied to the bullet of the last step the invoice sum has reached.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.ResellerStepsInfo

class ResellerStepsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Drops every child; setResellerInfo calls this first so repeated calls don't stack duplicate
     * headlines, lines or bullets.
     */
    fun cleanup() {
        removeAllViews()
    }

    init {
        // Starts the layout empty; content appears only once setResellerInfo runs.
        cleanup()
    }

    /**
     * lineColor replaces the grey track colour when given. useLargeWidths switches to the larger
     * line-height and bullet-size dimens and widens the text margins from 20 dp to 30 dp.
     */
    fun setResellerInfo(
        resellerStepsInfo: ResellerStepsInfo,
        lineColor: Int? = null,
        useLargeWidths: Boolean = false
    ) {
        cleanup()
        val ctx = context ?: return

        val stepBulletColor = ctx.getThemeColor(R.color.white)
        val progressBackgroundColor = ctx.getThemeColor(R.color.medium_grey)
        val pointsProgressColor = ctx.getThemeColor(R.color.blue)
        val headerTextColor = ctx.getThemeColor(R.color.smooth_black)

        // One TypedValue serves both dimen lookups; each getValue overwrites it, so each value is
        // read straight after its lookup.
        val typedValue = TypedValue()

        // progress line height
        resources.getValue(
            if (useLargeWidths) R.dimen.reseller_progress_bar_height_large
            else R.dimen.reseller_progress_bar_height,
            typedValue,
            true
        )
        // The resource value is read as a float and truncated to whole dp before the pixel
        // conversion, e.g. 6.5 becomes 6 dp.
        val progressLineHeightDp = typedValue.float.toInt()
        val progressLineHeightPx = progressLineHeightDp.pxFromDp(ctx)

        // step bullet size
        resources.getValue(
            if (useLargeWidths) R.dimen.reseller_step_dot_width_large
            else R.dimen.reseller_step_dot_width,
            typedValue,
            true
        )
        val stepBulletWidthHeightDp = typedValue.float.toInt()
        val stepBulletWidthHeightPx = stepBulletWidthHeightDp.pxFromDp(ctx)

        // The track inset stays 20 dp whatever useLargeWidths is, unlike the text margins.
        val progressLineMarginHorizontal = 20.pxFromDp(ctx)

        // headline
        val levelView = TextView(ctx).apply {
            // Every child needs an id before ConstraintSet.clone(this), which throws if any child
            // lacks one.
            id = View.generateViewId()
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            addView(this)
        }

        // invoices
        val numberOfInvoicesView = TextView(ctx).apply {
            id = View.generateViewId()
            setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            addView(this)
        }

        // background of progress line
        val progressBackgroundView = View(ctx).apply {
            id = View.generateViewId()
            // Without a lineColor the track falls back to the theme's medium grey.
            setBackgroundColor(lineColor ?: progressBackgroundColor)
            background = GradientDrawable().createShape(
                ctx,
                0,
                lineColor ?: progressBackgroundColor,
                progressLineHeightPx.toFloat()
            )
            addView(this)
        }

        // progress line
        val progressView = View(ctx).apply {
            id = View.generateViewId()
            background = GradientDrawable().createShape(
                ctx,
                0,
                pointsProgressColor,
                progressLineHeightPx.toFloat()
            )
            addView(this)
        }

        val levelText = SpannableStringBuilder()

        // Uppercased with the first locale of the current configuration, so case mapping follows
        // the user's language.
        val levelTitle = SpannableString(
            resources.getString(R.string.current_level).uppercase(
                resources.configuration.locales[0]
            )
        ).apply {
            setPersonalizedFont(ctx, FontSize.MediumBig)
            setTextColor(headerTextColor)
        }

        // The leading newline puts the level name on a second line; a null level type leaves only
        // the newline.
        val levelName = SpannableString(
            String.format(
                "\n%s",
                resellerStepsInfo.currentResellerType ?: ""
            )
        ).apply {
            setPersonalizedFont(ctx, FontSize.BigMedium, PersonalizedFont.PT_SANS_BOLD)
            setTextColor(pointsProgressColor)
        }

        levelText.append(levelTitle)
        levelText.append(levelName)

        levelView.text = levelText

        val invoicesText = SpannableStringBuilder()

        val invoicesTitle = SpannableString(
            resources.getString(R.string.total_invoice_current_month).uppercase(
                resources.configuration.locales[0]
            )
        ).apply {
            setPersonalizedFont(ctx, FontSize.MediumBig)
            setTextColor(headerTextColor)
        }

        // A null invoice sum is shown as 0.0.
        val invoicesSum = Price.getPriceSpan(
            resellerStepsInfo.invoiceSum?.toDouble() ?: 0.0,
            Triple(ctx, FontSize.BigMedium, PersonalizedFont.PT_SANS_BOLD),
            pointsProgressColor,
            prepend = "\n",
            append = " ".plus(
                "LEI".capitalizePhrase()
            )
        )

        invoicesText.append(invoicesTitle)
        invoicesText.append(invoicesSum)

        numberOfInvoicesView.text = invoicesText

        val constraints = ConstraintSet()

        // Cloning copies the constraints the four new children already have, so the connect calls
        // below add to them.
        constraints.clone(this)

        val largeMarginHorizontal = 30.pxFromDp(ctx)
        val smallMarginHorizontal = 20.pxFromDp(ctx)

        // headline
        constraints.connect(
            levelView.id,
            TOP,
            PARENT_ID,
            TOP,
            20.pxFromDp(ctx)
        )
        constraints.connect(
            levelView.id,
            START,
            PARENT_ID,
            START,
            if (useLargeWidths) largeMarginHorizontal else smallMarginHorizontal
        )
        constraints.connect(
            levelView.id,
            END,
            PARENT_ID,
            END,
            if (useLargeWidths) largeMarginHorizontal else smallMarginHorizontal)
        // MATCH_CONSTRAINT width stretches the text between its start and end margins.
        constraints.constrainWidth(levelView.id, MATCH_CONSTRAINT)
        constraints.constrainHeight(levelView.id, WRAP_CONTENT)

        // invoices
        constraints.connect(
            numberOfInvoicesView.id,
            TOP,
            levelView.id,
            BOTTOM,
            10.pxFromDp(ctx)
        )
        constraints.connect(
            numberOfInvoicesView.id,
            START,
            PARENT_ID,
            START,
            if (useLargeWidths) largeMarginHorizontal else smallMarginHorizontal
        )
        constraints.connect(
            numberOfInvoicesView.id,
            END,
            PARENT_ID,
            END,
            if (useLargeWidths) largeMarginHorizontal else smallMarginHorizontal
        )
        constraints.constrainWidth(numberOfInvoicesView.id, MATCH_CONSTRAINT)
        constraints.constrainHeight(numberOfInvoicesView.id, WRAP_CONTENT)

        // background of progress line
        constraints.connect(progressBackgroundView.id, TOP, numberOfInvoicesView.id, BOTTOM, 30.pxFromDp(ctx))
        constraints.connect(progressBackgroundView.id, START, PARENT_ID, START, progressLineMarginHorizontal)
        constraints.connect(progressBackgroundView.id, END, PARENT_ID, END, progressLineMarginHorizontal)
        constraints.constrainWidth(progressBackgroundView.id, MATCH_CONSTRAINT)
        constraints.constrainHeight(progressBackgroundView.id, progressLineHeightPx)

        // progress line
        constraints.connect(progressView.id, TOP, progressBackgroundView.id, TOP, 0)
        constraints.connect(progressView.id, START, progressBackgroundView.id, START, 0)
        constraints.constrainHeight(progressView.id, progressLineHeightPx)
        constraints.constrainWidth(progressView.id, MATCH_CONSTRAINT)

        constraints.applyTo(this)

        // A null sum counts as zero, matching the total shown above.
        val currentSum = resellerStepsInfo.invoiceSum ?: 0f

        // Holds the bullet created in the current loop iteration for the constraint calls that
        // follow it.
        var currentStepBulletView: TextView? = null
        // last step already reached by the current invoice sum
        val index = resellerStepsInfo.listResellerSteps?.indexOfLast { resStep ->
            (resStep.pointsFrom ?: 0) <= currentSum
        }

        // Example: steps with pointsFrom 0, 1000 and 5000 and a sum of 2500 give index 1. A sum
        // below every threshold gives -1 and a null list gives null, and both hide the fill. A
        // step with a null pointsFrom counts as 0.
        if (index == null || index < 0)
            progressView.visibility = View.GONE

        resellerStepsInfo.listResellerSteps?.forEachIndexed { stepIndex, resellerStep ->
            TextView(ctx).apply {
                id = View.generateViewId()
                setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.Medium)
                setTextColor(stepBulletColor)
                gravity = Gravity.CENTER
                // The bullet shows the name's first character uppercased; a null or empty name
                // leaves it blank.
                resellerStep.name?.let { name ->
                    if (name.isNotEmpty())
                        text = name.first().uppercaseChar().toString()
                }
                addView(this)
                currentStepBulletView = this
            }.also {
                // A step colour string goes through Color.parseColor, which throws
                // IllegalArgumentException on an unrecognised value; without one the bullet is
                // white.
                it.background = GradientDrawable().createShape(
                    ctx,
                    1,
                    resellerStep.hexColor?.let { hexColor -> Color.parseColor(hexColor) }
                        ?: stepBulletColor
                )
            }
            // Re-cloned on each iteration so the set includes the bullet just added; the previous
            // apply already holds the earlier bullets' constraints.
            constraints.clone(this)
            // The bias is stepIndex divided by max(size - 1, 1). Three steps give 0, 0.5 and 1,
            // two give 0 and 1, and a single step gives 0, putting its bullet at the track's left
            // end.
            val biasDivision = 1f / ((resellerStepsInfo.listResellerSteps?.run {
                (size - 1).coerceAtLeast(1)
            }) ?: 1) * stepIndex
            constraints.run {
                // Tying the bullet's top and bottom to the track's top and bottom centres it
                // vertically on the line.
                connect(
                    currentStepBulletView?.id ?: PARENT_ID,
                    TOP,
                    progressBackgroundView.id,
                    TOP
                )
                connect(
                    currentStepBulletView?.id ?: PARENT_ID,
                    BOTTOM,
                    progressBackgroundView.id,
                    BOTTOM
                )
                constrainWidth(
                    currentStepBulletView?.id ?: PARENT_ID,
                    stepBulletWidthHeightPx
                )
                constrainHeight(
                    currentStepBulletView?.id ?: PARENT_ID,
                    stepBulletWidthHeightPx
                )
                // The bias keeps the bullet inside the track: 0 puts its left edge on the track's
                // left, and 1 puts its right edge on the track's right.
                centerHorizontally(
                    currentStepBulletView?.id ?: PARENT_ID,
                    progressBackgroundView.id,
                    LEFT,
                    0,
                    progressBackgroundView.id,
                    RIGHT,
                    0,
                    biasDivision
                )

                // Only the reached step's bullet receives the fill's end, so the blue line runs
                // from the track start to that bullet's right edge.
                if (index?.let { it == stepIndex } == true) {
                    constraints.connect(
                        progressView.id,
                        END,
                        currentStepBulletView?.id ?: PARENT_ID,
                        END,
                        0
                    )
                }
                // Applying inside the loop puts this bullet's constraints into the layout before
                // the next iteration clones it.
                constraints.applyTo(this@ResellerStepsView)

            }
        }
        constraints.applyTo(this)

        // Requests a new layout pass so the rebuilt children are measured and placed.
        requestLayout()
    }
}
