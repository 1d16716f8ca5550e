/*
 * Defines the callback through which a chosen option, which may be null, is passed back to the
 * screen that asked for it.
 */
package ro.talnelor.evercloud.modules.general_views.listeners

import java.io.Serializable

interface SelectOptionListListener {
    fun setSelectedOption(selectedOption: Serializable?)
}
