/*
 * Row that shows one return product in one of two modes, chosen by which listener is passed in.
 * With a create-mode listener, edit and delete are active and see-more is hidden. With a view-mode
 * listener, only see-more is active. Visibility is set once in init, not on each bind, so a holder
 * keeps its mode for its whole life. Clicks read returnProduct at tap time, and setupCell
 * refreshes it after cleanup clears it.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.ReturnProduct

class UserReturnProductCell(
    parent: ViewGroup,
    private val userReturnProductCellCreateModeListener: UserReturnProductCellCreateModeListener? = null,
    private val userReturnProductCellViewModeListener: UserReturnProductCellViewModeListener? = null
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_return_product,parent,false)) {

    /**
     * The listeners get this field. It is null between cleanup and the next assignment in
     * setupCell.
     */
    private var returnProduct: ReturnProduct? = null

    private val context = parent.context

    private val lblProductData: TextView = itemView.findViewById(R.id.lblProductData)

    private val btnSeeMore: Button = itemView.findViewById(R.id.btnSeeMore)
    private val btnEdit: ImageView = itemView.findViewById<ImageView>(R.id.btnEditPersonalData)
    private val btnDelete: ImageView = itemView.findViewById<ImageView>(R.id.imgDelete)

    init {
        this.lblProductData.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        this.btnSeeMore.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        // The see-more button gets a drawn shape built from the white and blue theme colors, and
        // its text uses the same blue.
        this.btnSeeMore.background = GradientDrawable().createShape(this.context, 0, this.context.getThemeColor(
            R.color.white), 5f, 1, this.context.getThemeColor(
            R.color.blue))

        this.btnSeeMore.setTextColor(this.context.getThemeColor(R.color.blue))

        this.btnSeeMore.setOnSafeClickListener {
            this.tapSeeMore()
        }

        this.btnEdit.setOnSafeClickListener {
            // The adapter position is shifted down by one before it is sent, so a row at adapter
            // position 3 reports index 2.
            this.userReturnProductCellCreateModeListener?.requestEdit(this.returnProduct, this.bindingAdapterPosition - 1)
        }

        this.btnDelete.setOnSafeClickListener {
            this.userReturnProductCellCreateModeListener?.requestDelete(this.returnProduct)
        }

        // If both listeners are passed, all three controls become invisible. If neither is passed,
        // all stay visible but taps do nothing. INVISIBLE keeps their space in the layout.
        if (this.userReturnProductCellViewModeListener != null) {
            this.btnEdit.visibility = View.INVISIBLE
            this.btnDelete.visibility = View.INVISIBLE
        }

        if (this.userReturnProductCellCreateModeListener != null) {
            this.btnSeeMore.visibility = View.INVISIBLE
        }
    }

    fun setupCell(returnProduct: ReturnProduct) {
        this.cleanup()

        this.returnProduct = returnProduct
        this.lblProductData.text = returnProduct.getProductData(this.context)
    }

    /**
     * Clearing the product and the text keeps a recycled holder from showing or sending the
     * previous item.
     */
    private fun cleanup() {
        this.returnProduct = null
        this.lblProductData.text = ""
    }

    /**
     * The tap animation always runs, but the callback fires only in view mode.
     */
    private fun tapSeeMore() {
        this.btnSeeMore.animateTap()

        this.userReturnProductCellViewModeListener?.requestShowMore(this.returnProduct)
    }
}
