/*
 * Base RecyclerView adapter holding the look of a placeholder cell for empty data: image, message,
 * optional button text, icon and action, and a cell height. Every setter ends with
 * notifyDataSetChanged so the list rebinds with the new values. Subclasses supply the view types
 * and binding, with NO_DATA_VIEW_TYPE fixed at 0.
 */
package ro.talnelor.evercloud.custom_toolbox.adapters

import androidx.recyclerview.widget.RecyclerView

abstract class NoDataAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var noDataCellImageResId: Int? = null
    var noDataCellInfo: CharSequence = ""
    private var noDataCellRecyclerHeight = 0
    private var noDataCellSubtractFromRecyclerHeight = 0

    var noDataCellAction: (() -> Unit)? = null
    var noDataCellButtonText: CharSequence? = null
    var noDataCellButtonDrawableResId: Int? = null

    /**
     * Resets every field except the subtract amount, which keeps its earlier value; omitted button
     * arguments reset to null.
     */
    fun setNoDataCellProperties(
        imageResId: Int?,
        info: CharSequence,
        recyclerHeight: Int,
        action: (() -> Unit)? = null,
        buttonText: CharSequence? = null,
        buttonDrawableResId: Int? = null
    ) {

        noDataCellImageResId = imageResId
        noDataCellInfo = info
        noDataCellRecyclerHeight = recyclerHeight

        noDataCellAction = action
        noDataCellButtonText = buttonText
        noDataCellButtonDrawableResId = buttonDrawableResId

        notifyDataSetChanged()
    }

    fun setNoDataInfo(info: CharSequence) {
        noDataCellInfo = info
        notifyDataSetChanged()
    }

    fun updateNoDataCellRecyclerHeight(value: Int) {
        noDataCellRecyclerHeight = value
        notifyDataSetChanged()
    }

    fun updateNoDataCellSubtractFromRecyclerHeight(value: Int) {
        noDataCellSubtractFromRecyclerHeight = value
        notifyDataSetChanged()
    }

    /**
     * Example: a recycler height of 800 minus a subtract of 120 gives a 680 cell; there is no
     * lower bound, so a larger subtract gives a negative height.
     */
    fun getNoDataCellHeight(): Int = noDataCellRecyclerHeight - noDataCellSubtractFromRecyclerHeight
    /**
     * The JVM names keep these accessors from clashing with the getters Kotlin generates for the
     * same-named properties and function.
     */
    @get:JvmName("noDataCellHeight") val noDataCellHeight get() = getNoDataCellHeight()
    @JvmName("noDataCellImageResId") fun getNoDataCellImageResId() = noDataCellImageResId
    @JvmName("noDataCellInfo") fun getNoDataCellInfo() = noDataCellInfo
    @JvmName("noDataCellAction") fun getNoDataCellAction() = noDataCellAction
    @JvmName("noDataCellButtonText") fun getNoDataCellButtonText() = noDataCellButtonText
    @JvmName("noDataCellButtonDrawableResId") fun getNoDataCellButtonDrawableResId() = noDataCellButtonDrawableResId

    companion object {
        const val NO_DATA_VIEW_TYPE = 0
    }

}
