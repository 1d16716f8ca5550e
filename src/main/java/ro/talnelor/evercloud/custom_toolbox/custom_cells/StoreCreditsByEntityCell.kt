/*
 * Shows a user entity as a RecyclerView row whose tap asks the listener to show that entity's
 * store credits. When the entity has an action name, a separator and a blue button with that name
 * are added below, and tapping the button asks the listener to manage a store credit request for
 * the entity. setupCell clears these added views first, so a recycled row keeps no controls from
 * an earlier entity, then builds them in code and places them with ConstraintSet. The row tap
 * reads the stored userEntity, while the button captures the entity it was built for.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.UserEntity
import ro.talnelor.evercloud.modules.profile_info.listeners.UserVouchersAndCreditsListener

class StoreCreditsByEntityCell : RecyclerView.ViewHolder{

    private val context: Context
    private val listener: UserVouchersAndCreditsListener

    private val viewCell: ConstraintLayout
    private val lblText: TextView
    private val viewBottomDivider: View
    private val viewAdditionalViews: ConstraintLayout

    /**
     * Null before the first setupCell; a row tap then passes null to the listener.
     */
    private var userEntity: UserEntity? = null

    constructor(parent: ViewGroup, listener: UserVouchersAndCreditsListener) :
            super(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.cell_subcategory, parent, false)) {

        this.context = parent.context
        this.listener = listener

        this.viewCell = itemView.findViewById(R.id.viewCell)
        this.lblText = itemView.findViewById(R.id.lblText)
        this.viewBottomDivider = itemView.findViewById(R.id.viewBottomDivider)
        this.viewAdditionalViews = itemView.findViewById(R.id.viewAdditionalViews)

        this.lblText.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)

        viewCell.setOnSafeClickListener {
            listener.requestShowStoreCreditByEntity(userEntity)
        }
    }

    fun setupCell(userEntity: UserEntity) {

        cleanup()

        this.userEntity = userEntity

        lblText.text = userEntity.getUserEntityCellData(context)

        // The separator and button are built only when action and its name are non-null; otherwise
        // viewAdditionalViews stays empty.
        userEntity.action?.name?.run {
            val constraintSet = ConstraintSet()

            val separator = View(context)
            // Added with width 0 and height 1dp; the constraints below stretch it across the
            // parent.
            viewAdditionalViews.addView(separator, 0, pxFromDp(1, context))
            // ConstraintSet.clone needs every child of the layout to have an id, so each view gets
            // one before the clone that reads it.
            separator.id = View.generateViewId()
            separator.setBackgroundColor(context.getThemeColor(R.color.medium_grey))
            constraintSet.clone(viewAdditionalViews)
            constraintSet.connect(separator.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(separator.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(separator.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.constrainDefaultWidth(separator.id, ConstraintSet.MATCH_CONSTRAINT_SPREAD)
            constraintSet.applyTo(viewAdditionalViews)

            // Borderless style so the rounded blue shape set below is the only background.
            val requestCreditButton = Button(context, null, 0, R.style.Widget_AppCompat_Button_Borderless)
            viewAdditionalViews.addView(requestCreditButton)
            requestCreditButton.id = View.generateViewId()
            requestCreditButton.background =
                GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.blue), 5f)
            requestCreditButton.setPaddingRelative(
                pxFromDp(7, context),
                pxFromDp(10, context),
                pxFromDp(7, context),
                pxFromDp(10, context))
            requestCreditButton.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
            requestCreditButton.setTextColor(context.getThemeColor(R.color.white))
            requestCreditButton.text = this
            requestCreditButton.isAllCaps = false
            requestCreditButton.setOnSafeClickListener {
                tapRequestStoreCredit(requestCreditButton, userEntity)
            }

            // Cloning again picks up the new button while keeping the separator constraints
            // applied earlier; the button sits 11dp below the separator and 11dp above the
            // parent's bottom, centered between start and end.
            constraintSet.clone(viewAdditionalViews)
            constraintSet.connect(requestCreditButton.id, ConstraintSet.TOP, separator.id, ConstraintSet.BOTTOM, pxFromDp(11, context))
            constraintSet.connect(requestCreditButton.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pxFromDp(11, context))
            constraintSet.connect(requestCreditButton.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(requestCreditButton.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.applyTo(viewAdditionalViews)
        }

        // The bottom divider becomes a grey band 10dp high on every bind.
        viewBottomDivider.setBackgroundColor(context.getThemeColor(R.color.medium_grey))
        (viewBottomDivider.layoutParams as? ConstraintLayout.LayoutParams)?.run {
            height = pxFromDp(10, context)
        }
    }

    private fun cleanup() {
        userEntity = null

        lblText.text = ""

        // Removing all added views stops separators and buttons piling up as holders are reused.
        viewAdditionalViews.removeAllViews()
    }

    /**
     * Plays the tap animation, then notifies the listener with the entity the button was built
     * for.
     */
    private fun tapRequestStoreCredit(button: Button, userEntity: UserEntity) {
        button.animateTap()
        listener.requestManageStoreCreditRequest(userEntity)
    }
}
