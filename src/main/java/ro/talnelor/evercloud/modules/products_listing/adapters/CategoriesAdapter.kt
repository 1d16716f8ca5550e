/*
 * Shows ProductCategory items in a RecyclerView, with one CategoryCell per row built from the cell
 * type and listener given at construction. Each row is then filled with the category at its
 * position. Nothing here changes the list, so a caller that changes it must notify the adapter
 * itself.
 */
package ro.talnelor.evercloud.modules.products_listing.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import ro.talnelor.evercloud.custom_toolbox.custom_cells.CategoryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.CategoryCellListener
import ro.talnelor.evercloud.logic.models.ProductCategory

class CategoriesAdapter(
    private var listCategories: ArrayList<ProductCategory>,
    private var categoryCellType: CategoryCell.CategoryType,
    private val categoryCellListener: CategoryCellListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CategoryCell(parent, categoryCellType, categoryCellListener)
    }

    override fun getItemCount(): Int { return listCategories.size }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding is skipped when the position is past the list's end, and only CategoryCell
        // holders are filled in.
        if (listCategories.size > position) {
            if (holder is CategoryCell) {
                holder.setupCategoryCell(listCategories[position])
            }
        }
    }
}
