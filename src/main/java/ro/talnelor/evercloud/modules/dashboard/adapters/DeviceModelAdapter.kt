/*
 * Shows device models as CategoryCell rows and tracks the chosen one through each item's
 * isSelected flag. Row count and binding come from listDeviceModels, not from ListAdapter's own
 * list, so redraws rely on notifyDataSetChanged. setList loads items and marks those matching the
 * stored device name. setSelection then re-marks them by the picked name.
 */
package ro.talnelor.evercloud.modules.dashboard.adapters

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CategoryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.DeviceModelCellListener
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.models.ProductCategory

class DeviceModelAdapter(private val deviceModelCellListener: DeviceModelCellListener) : ListAdapter<ProductCategory, CategoryCell>(ProductCategoryCallback) {
    /**
     * Backing list for all rows; items are shared objects, so flag changes mutate the caller's
     * instances.
     */
    var listDeviceModels = java.util.ArrayList<ProductCategory>()

    object ProductCategoryCallback : DiffUtil.ItemCallback<ProductCategory>() {
        // Rows are the same item when ids match; contents are compared with equals.
        override fun areItemsTheSame(oldItem: ProductCategory, newItem: ProductCategory) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: ProductCategory, newItem: ProductCategory) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryCell(parent,
        CategoryCell.CategoryType.DeviceModel, deviceModelCellListener = deviceModelCellListener)

    override fun getItemCount(): Int {
        return listDeviceModels.size
    }

    override fun onBindViewHolder(holder: CategoryCell, position: Int) {
        // Positions beyond the list are skipped and the holder keeps its previous content.
        if (listDeviceModels.size > position) {
            holder.setupDeviceModelCell(listDeviceModels[position])
        }
    }

    /**
     * Replaces the contents, then marks entries whose name matches the stored device name. Flags
     * are only set to true here, never cleared. Unless shouldNotifyDataSetChanged is true, the
     * rows are not redrawn.
     */
    fun setList(context: Context?, deviceModels: MutableList<ProductCategory>, shouldNotifyDataSetChanged: Boolean = false) {
        listDeviceModels.clear()
        listDeviceModels.addAll(deviceModels)
        val selectedDeviceModel = PreferencesDataAccess(context).getDeviceName()

        // With no stored name, no flags are changed.
        selectedDeviceModel?.let { selectedDeviceModel ->
            listDeviceModels.forEach {
                // Matching is by name, so every item with that name is flagged; for example, names
                // A, B, A with stored A flag the first and third.
                if (it.name == selectedDeviceModel) {
                    it.isSelected = true
                }
            }
        }

        if (shouldNotifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    fun setSelection(deviceModel: ProductCategory) {
        listDeviceModels.forEach {
            // Every item is reassigned, which clears earlier picks; duplicate names still all end
            // up selected.
            it.isSelected = it.name == deviceModel.name
        }
        // The whole list is redrawn because any row's flag may have changed.
        notifyDataSetChanged()
    }
}
