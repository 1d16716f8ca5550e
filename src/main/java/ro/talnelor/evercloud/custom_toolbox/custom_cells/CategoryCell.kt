/*
 * Recycler view holder that shows a product category as a main category, a subcategory or a device
 * model, chosen once when the holder is built. The constructor sets the fonts, image visibility
 * and margins, and picks the tap handler. setupCategoryCell or setupDeviceModelCell then binds
 * data after cleanup clears the previous binding. Taps go to the matching listener along with the
 * bound item, so the setup method called must match the type given at construction.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.logic.models.ProductCategory

class CategoryCell (
    parent: ViewGroup,
    categoryType: CategoryType,
    private val categoryCellListener: CategoryCellListener? = null,
    private var deviceModelCellListener: DeviceModelCellListener? = null
): RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
    .inflate(R.layout.cell_category, parent, false)) {

    enum class CategoryType {
        MainCategory, Subcategory, DeviceModel
    }

    fun setupCategoryCell(category: ProductCategory) {
        // Holders are reused, so clearing first matters. Without it, a recycled cell would keep
        // the previous image whenever the new category has none.
        cleanup()
        this.category = category
        lblCategoryTitle.text = category.name ?: ""

        category.image?.let { imgCategory.setRemoteImage(it, R.drawable.img_category_placeholder) }
    }

    fun setupDeviceModelCell(deviceModel: ProductCategory) {
        cleanup()
        this.deviceModel = deviceModel

        lblCategoryTitle.text = deviceModel.name ?: ""
        // Both branches set colour and font, so a reused cell never keeps the previous model's
        // selected styling of blue bold text.
        if (deviceModel.isSelected) {
            lblCategoryTitle.setTextColor(context.getThemeColor(R.color.blue))
            lblCategoryTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
        } else {
            lblCategoryTitle.setTextColor(context.getThemeColor(R.color.smooth_black))
            lblCategoryTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        }
        // The device model image comes from getImageUrl rather than the image field; when that is
        // null, the placeholder set by cleanup stays.
        deviceModel.getImageUrl()?.let { imgCategory.setRemoteImage(it, R.drawable.img_category_placeholder) }
    }

    // Vars
    private val context = parent.context

    /**
     * Only one of these is set, by whichever setup method runs. Cleanup resets neither, and while
     * the needed one is null a tap does nothing.
     */
    private var category: ProductCategory? = null
    private var deviceModel: ProductCategory? = null

    // IBOutlets
    private val lblCategoryTitle = itemView.findViewById<TextView>(R.id.lblCategoryTitle)
    private val imgCategory = itemView.findViewById<ImageView>(R.id.imgCategory)
    private val viewSeparator = itemView.findViewById<View>(R.id.viewSeparator)

    // Init
    init {
        // Main categories and device models get a zero-margin separator and 26dp title margins on
        // both sides; subcategories hide the image and keep the layout's margins. Assigning
        // layoutParams back after editing them makes the view apply the new margins.
        when (categoryType) {
            CategoryType.MainCategory -> {
                imgCategory.visibility = View.VISIBLE
                lblCategoryTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
                (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = 0
                (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd = 0
                (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.let { viewSeparator.layoutParams = it }
                (lblCategoryTitle.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd = 26.pxFromDp(context)
                (lblCategoryTitle.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = 26.pxFromDp(context)
                (lblCategoryTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let { lblCategoryTitle.layoutParams = it }
            }
            CategoryType.Subcategory -> {
                imgCategory.visibility = View.GONE
                lblCategoryTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
            }
            CategoryType.DeviceModel -> {
                imgCategory.visibility = View.VISIBLE
                lblCategoryTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
                (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = 0
                (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd = 0
                (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.let { viewSeparator.layoutParams = it }
                (lblCategoryTitle.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd = 26.pxFromDp(context)
                (lblCategoryTitle.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = 26.pxFromDp(context)
                (lblCategoryTitle.layoutParams as? ConstraintLayout.LayoutParams)?.let { lblCategoryTitle.layoutParams = it }
                // For device models, the separator margins just set to zero are replaced by 10dp
                // on each side, while the title keeps its 26dp margins.
                if (categoryType == CategoryType.DeviceModel) {
                    (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.marginStart = 10.pxFromDp(
                        context
                    )
                    (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.marginEnd = 10.pxFromDp(
                        context
                    )
                    (viewSeparator.layoutParams as? ConstraintLayout.LayoutParams)?.let { viewSeparator.layoutParams = it }
                }
            }
        }

        // Device model cells read only deviceModel, and the other types read only category, so
        // binding through the other setup method leaves taps doing nothing.
        if (categoryType == CategoryType.DeviceModel) {
            itemView.setOnSafeClickListener {tapDeviceModel()}
        } else {
            itemView.setOnSafeClickListener {tapCategory()}
        }
    }

    // Cleanup
    private fun cleanup() {
        // Clearing cancels any Glide load still running into imgCategory, so an old image cannot
        // land on the newly bound category.
        Glide.with(context).clear(imgCategory)
        lblCategoryTitle.text = ""
        imgCategory.setImageResource(R.drawable.img_category_placeholder)
    }

    // User interaction
    // ------------------------------------------------------
    private fun tapCategory() {
        this.category?.let {
            // Both listeners are optional; when none was passed, the tap is ignored.
            categoryCellListener?.showSubcategories(it)
        }
    }
    private fun tapDeviceModel() {
        this.deviceModel?.let {
            deviceModelCellListener?.requestSelectDeviceModel(it)
        }
    }
}
