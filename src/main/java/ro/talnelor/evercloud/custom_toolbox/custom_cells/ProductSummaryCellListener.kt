/*
 * Receives the bound order product and checked option index from ProductSummaryCell.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import ro.talnelor.evercloud.logic.models.OrderProduct

interface ProductSummaryCellListener {

    fun setSelected(orderProduct: OrderProduct?, optionPosition: Int)

}
