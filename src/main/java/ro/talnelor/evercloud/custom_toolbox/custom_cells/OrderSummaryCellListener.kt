/*
 * Callback OrderSummaryCell invokes when Continue is tapped, to show the next step.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface OrderSummaryCellListener {
    fun showNextStep()
}
