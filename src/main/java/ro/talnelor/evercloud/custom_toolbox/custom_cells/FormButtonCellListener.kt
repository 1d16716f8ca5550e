/*
 * Receives the tap on a form button cell so its action can run.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface FormButtonCellListener {
    fun requestPerformButtonAction()
}
