/*
 * Receives the file path of the tapped store credit's document, which may be null.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface StoreCreditCellListener {
    fun requestViewDocument(filePath: String?)
}
