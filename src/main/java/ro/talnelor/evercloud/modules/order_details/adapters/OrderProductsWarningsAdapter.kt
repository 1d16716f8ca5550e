/*
 * Lists order products in a RecyclerView, with one ProductSummaryCell per entry and each cell
 * wired to the shared listener. listProducts is public and mutable, so code that replaces or edits
 * it must notify the adapter itself.
 */
package ro.talnelor.evercloud.modules.order_details.adapters

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSummaryCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSummaryCellListener
import ro.talnelor.evercloud.logic.models.OrderProduct

class OrderProductsWarningsAdapter(var listProducts: ArrayList<OrderProduct>,
                                   private var productSummaryCellListener: ProductSummaryCellListener):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return ProductSummaryCell(parent, productSummaryCellListener)
    }

    override fun getItemCount(): Int {

        return listProducts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Positions past the end of the list leave the holder unbound, and holders that are not a
        // ProductSummaryCell are ignored.
        if(listProducts.size > position) {

            (holder as? ProductSummaryCell)?.setupCell(listProducts[position])
        }
    }
}
