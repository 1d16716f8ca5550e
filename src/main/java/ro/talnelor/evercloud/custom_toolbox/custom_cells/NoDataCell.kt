/*
 * A RecyclerView placeholder row that shows an optional image, an info text and an optional action
 * button, and makes itself at least a given height. setupCell resets the holder, binds the image,
 * action and button icon, and then sizes the cell. If the cell is already laid out with no layout
 * pending, it measures at once. Otherwise a one-shot layout listener sets the texts and measures
 * after the next layout pass. When the content fits within minCellHeight, the bottom area is
 * stretched to fill the gap; otherwise the cell grows to the content height.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.marginEnd
import androidx.core.view.marginStart
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

class NoDataCell(parent: ViewGroup):

    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.cell_no_data, parent, false)
    ) {

    //region private vars
    private val context = parent.context

    private var viewCell: ConstraintLayout = itemView.findViewById(R.id.viewCell)

    private var imgInfo: ImageView = itemView.findViewById(R.id.imgInfo)
    private var imgWavesAndBottle: ImageView = itemView.findViewById(R.id.imgWavesAndBottle)

    private var viewBottomArea: ConstraintLayout = itemView.findViewById(R.id.viewBottomArea)
    private var viewInfo: ConstraintLayout = itemView.findViewById(R.id.viewInfo)

    private var lblInfo: TextView = itemView.findViewById(R.id.lblInfo)
    private var btnAction: Button = itemView.findViewById(R.id.btnAction)

    /**
     * Stored by setupCell and run on tap; it is null when the row has no action.
     */
    private var action: (() -> Unit)? = null
    //endregion

    //region init
    init {
        lblInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        btnAction.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        btnAction.setOnSafeClickListener { tapAction() }
    }
    //endregion

    //region public functions
    fun setupCell(
        imageResId: Int?,
        info: CharSequence,
        minCellHeight: Int,
        actionToPerform: (() -> Unit)? = null,
        actionButtonText: CharSequence? = null,
        actionButtonResId: Int? = null
    ) {
        cleanup()

        // With a null id the image stays empty, because cleanup already removed the previous
        // drawable.
        if (imageResId != null) {
            imgInfo.setImageResource(imageResId)
        }

        action = actionToPerform
        // The button is hidden when no action is given, which also drops its height and margin
        // from the content height below.
        btnAction.visibility = if (actionToPerform != null) View.VISIBLE else View.GONE
        btnAction.background = createShape(GradientDrawable(), context, 0, context.getThemeColor(R.color.white), 5f)

        //set action button icon
        if (actionButtonResId != null) {
            // The icon goes on the start side; with a null id the button keeps no icon, as cleanup
            // removed it.
            btnAction.setCompoundDrawablesRelativeWithIntrinsicBounds(context.getThemeDrawable(actionButtonResId), null, null, null)
        }
        // Horizontal padding of 10dp and no vertical padding are reapplied on every bind.
        btnAction.setPadding(pxFromDp(10, context), 0, pxFromDp(10, context), 0)

        //calculate min height needed for the cell to fit
        if (ViewCompat.isLaidOut(viewCell) && !viewCell.isLayoutRequested) {
            // The texts are assigned before measuring, so the label height reflects the info text.
            btnAction.text = actionButtonText
            lblInfo.text = info
            // Sums both images' heights and top margins; layout params that are not margin params
            // count as 0. Example: 120 + 16 + 80 + 0 gives 216.
            val imagesHeight =
                imgInfo.height + ((imgInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        imgWavesAndBottle.height + ((imgWavesAndBottle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            // The label height is measured for the cell width minus the label's side margins, and
            // the button counts only when visible. Example: 216 + 20 + 60 + (44 + 12) + 20 gives
            // 372.
            val contentHeight =
                imagesHeight +
                        ((viewInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        lblInfo.getHeightForWidth(viewCell.width - lblInfo.marginStart - lblInfo.marginEnd) +
                        (if (btnAction.visibility == View.VISIBLE) btnAction.height + ((btnAction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) else 0) +
                        ((viewInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

            // The check is inclusive, so content exactly equal to minCellHeight takes the
            // stretching branch.
            if (contentHeight <= minCellHeight) {
                //add view at the bottom with the necessary height
                viewCell.minHeight = minCellHeight
                // The bottom area fills the height left below the images. Example: with
                // minCellHeight 500 and imagesHeight 216 it becomes 284. Null layout params leave
                // it unchanged.
                viewBottomArea.layoutParams?.apply { height = minCellHeight - imagesHeight }?.also { viewBottomArea.layoutParams = it }
            } else {
                //set min height to be the sum of child views (spread margins)
                viewCell.minHeight = contentHeight
                // Example: with minCellHeight 300 and content 372, the cell's min height is 372
                // and the bottom area only wraps its own content.
                viewBottomArea.layoutParams?.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }?.also { viewBottomArea.layoutParams = it }
            }
        } else {
            // Until a layout pass finishes, view heights and the cell width can be zero or stale,
            // so measuring waits for the next layout. Both texts stay empty until then.
            viewCell.addOnLayoutChangeListener(object: View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself first makes this run once, so later layouts do not recompute
                    // or reassign the texts.
                    view.removeOnLayoutChangeListener(this)

                    btnAction.text = actionButtonText
                    lblInfo.text = info

                    // Same formula as the immediate branch; any change to one must be made to the
                    // other.
                    val imagesHeight =
                        imgInfo.height + ((imgInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                imgWavesAndBottle.height + ((imgWavesAndBottle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    val contentHeight =
                        imagesHeight +
                                ((viewInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                lblInfo.getHeightForWidth(viewCell.width - lblInfo.marginStart - lblInfo.marginEnd) +
                                (if (btnAction.visibility == View.VISIBLE) btnAction.height + ((btnAction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) else 0) +
                                ((viewInfo.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

                    if (contentHeight <= minCellHeight) {
                        //add view at the bottom with the necessary height
                        viewCell.minHeight = minCellHeight
                        viewBottomArea.layoutParams?.apply { height = minCellHeight - imagesHeight }?.also { viewBottomArea.layoutParams = it }
                    } else {
                        //set min height to be the sum of child views (spread margins)
                        viewCell.minHeight = contentHeight
                        viewBottomArea.layoutParams?.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }?.also { viewBottomArea.layoutParams = it }
                    }
                }
            })
        }
    }
    //endregion

    //region private functions
    private fun cleanup() {
        // Resets every piece of bound state so a reused holder shows nothing from its previous
        // row.
        imgInfo.setImageDrawable(null)
        lblInfo.text = ""
        action = null
        btnAction.visibility = View.GONE
        btnAction.text = ""
        // Clears the icon so a bind without actionButtonResId does not keep the old one.
        btnAction.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
    }
    //endregion

    //region action functions
    private fun tapAction() {
        btnAction.animateTap()
        // With no stored action the tap only animates the button.
        action?.invoke()
    }
    //endregion
}
