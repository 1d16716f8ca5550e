/*
 * Contract with one method, setModalHeight, for implementers to supply.
 */
package ro.talnelor.evercloud.logic.base_elements

interface ModalActivityListener {
    fun setModalHeight()
}
