/*
 * Shows one device entry in a RecyclerView grid: a name label and a remote image inside a white,
 * rounded container. The constructor inflates the cell, sets the font and a border-less
 * background, and for the PHONE_BRAND data type fixes the container, image and label heights. The
 * adapter must call setupCell on every bind: it clears what the recycled holder showed, stores the
 * position and draws a blue border when the item is selected. A tap passes that stored position to
 * the listener, and the companion picks how many cells fit in a row and how wide each one is.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlin.math.floor
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.logic.models.ProductCategory
import ro.talnelor.evercloud.modules.products_listing.DevicesListingFragment

class PhoneCell(parent: ViewGroup, private val dataType: DevicesListingFragment.Companion.DataType, private val listener: PhoneCellListener?)
: RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_phone, parent, false)) {

    private val context: Context = parent.context
    private val viewContainer = itemView.findViewById<ConstraintLayout>(R.id.viewContainer)
    private val lblPhoneName = itemView.findViewById<TextView>(R.id.lblPhoneName)
    private val imgPhone = itemView.findViewById<ImageView>(R.id.imgPhone)
    /**
     * Null until the first setupCell call, so taps before binding are ignored.
     */
    private var position: Int? = null

    companion object {

        /**
         * Returns the cell count and cell width for a row: the minimum width if it divides the
         * container exactly, else the maximum width if that does, else as many minimum-width cells
         * as fit, stretched to fill the row. Example with limits 300 and 400: a 900 width gives
         * (3, 300); 1000 gives 3.33 and 2.5, so it returns (3, 333.33).
         */
        fun getNumberOfCellsPerRowAndWidth(context: Context, containerWidth: Float): Pair<Int, Float> {
            val minCellWidth = context.resources.getDimensionPixelSize(R.dimen.min_phone_cell_width).toFloat()
            val maxCellWidth = context.resources.getDimensionPixelSize(R.dimen.max_phone_cell_width).toFloat()

            val maxNumberOfCells = containerWidth / minCellWidth
            val minNumberOfCells = containerWidth / maxCellWidth

            // try with maxNumber of cells
            if (floor(maxNumberOfCells) == maxNumberOfCells) {
                // Cells of exactly the minimum width fill the row with no leftover space.
                return Pair(maxNumberOfCells.toInt(), minCellWidth)
            }

            // try with minNumber of cells
            if (floor(minNumberOfCells) == minNumberOfCells) {
                return Pair(minNumberOfCells.toInt(), maxCellWidth)
            }

            // Rounds down so no cell is narrower than the minimum, then shares the leftover width
            // equally among the cells.
            val floorNoOfCells = floor(maxNumberOfCells)
            return Pair(floorNoOfCells.toInt(), containerWidth / floorNoOfCells)
        }

    }

    init {
        setPersonalizedFont(lblPhoneName, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        // White fill with no border; setupCell replaces this on each bind.
        viewContainer.background = GradientDrawable().createShape(context = context, shape = 0,
            color = context.getColor(R.color.white),
            cornerRadius = 5.0f)
        // Brand cells get fixed heights of 96 dp, 50 dp and 22 dp, applied only when the parent
        // params are ConstraintLayout params. The params are reassigned so the view picks up the
        // new height.
        if(this.dataType == DevicesListingFragment.Companion.DataType.PHONE_BRAND) {

            var containerLayoutParams = viewContainer.layoutParams as? ConstraintLayout.LayoutParams
            containerLayoutParams?.let {
                it.height = pxFromDp(96, context)
                viewContainer.layoutParams = it
            }

            var imageLayoutParams = imgPhone.layoutParams as? ConstraintLayout.LayoutParams
            imageLayoutParams?.let {
                it.height = pxFromDp(50, context)
                imgPhone.layoutParams = it
            }

            var labelLayoutParams = lblPhoneName.layoutParams as? ConstraintLayout.LayoutParams
            labelLayoutParams?.let {
                it.height = pxFromDp(22, context)
                lblPhoneName.layoutParams = it
            }
        }
        itemView.setOnSafeClickListener {
            tapPhone()
        }
    }

    /**
     * Binds one item; call on each bind so the stored position and the border match this item.
     */
    fun setupCell(phone: ProductCategory, position: Int) {
        // Clears the previous item's label and image first, so a recycled holder never shows old
        // content.
        cleanup()

        this.position = position
        lblPhoneName.text = phone.name ?: ""
        // Spaces in the URL are encoded as %20; with no image URL nothing loads and the
        // placeholder set by cleanup stays.
        phone.image?.replace(" ", "%20")?.let {
            imgPhone.setRemoteImage(it,
                if (this.dataType != DevicesListingFragment.Companion.DataType.PHONE_BRAND) R.drawable.img_phone_placeholder
                else R.drawable.image_placeholder)
        }


        // A 1 px border that is blue when selected and white, which blends into the fill,
        // otherwise.
        viewContainer.background = GradientDrawable().createShape(context = context, shape = 0,
            color = context.getColor(R.color.white),
            cornerRadius = 5.0f,
            borderWidth = 1,
            borderColor = context.getColor(if (phone.isSelected) R.color.blue else R.color.white))
    }


    private fun cleanup() {
        lblPhoneName.text = ""
        // Cancels any image load still pending for the previous item so it cannot land in this
        // cell later.
        Glide.with(context).clear(imgPhone)

        // Uses the same placeholder choice as setupCell, so the image does not switch placeholders
        // while loading.
        if (this.dataType != DevicesListingFragment.Companion.DataType.PHONE_BRAND) {
            imgPhone.setImageResource(R.drawable.img_phone_placeholder)
        } else {
            imgPhone.setImageResource(R.drawable.image_placeholder)
        }
    }


    private fun tapPhone() {
        // Nothing happens when the cell was never bound or has no listener.
        this.position?.let {
            listener?.selectPhone(it)
        }
    }

}
