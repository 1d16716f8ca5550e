/*
 * Shows one entry of a selectable option list and reports taps to a list listener. setupCell
 * accepts any object and first resets the label's text, color and font. It then shows a name for
 * strings and the known model types, marks the selected entry in bold blue, and greys out disabled
 * products. A tap sends the bound option, as a Serializable, to the listener.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.io.Serializable

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Order
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.models.Street
import ro.talnelor.evercloud.modules.general_views.listeners.SelectOptionListListener

class SelectOptionCell(private val parent: ViewGroup, private val listener: SelectOptionListListener) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_option, parent, false)) {

    private val lblName = itemView.findViewById(R.id.lblName) as TextView

    /**
     * Untyped so one row can hold strings or several model types; the click handler reads it.
     */
    var option: Any? = null

    init {
        this.lblName.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        this.lblName.setTextColor(parent.context.getThemeColor(R.color.smooth_black))
        // An option that is not Serializable, or a missing option, reaches the listener as null.
        this.itemView.setOnClickListener {
            (this.listener).setSelectedOption(this.option as? Serializable)
        }
    }

    fun setupCell(option: Any?, isSelected: Boolean?) {
        this.cleanup()
        this.option = option

        option?.let {
            // Strings are shown as they are and the four model types by their name; any other type
            // gives an empty label, and a null option leaves the empty text that cleanup set.
            this.lblName.text = when (it) {
                is String -> {
                    it
                }
                is Street -> {
                    it.name
                }
                is Address -> {
                    it.name
                }
                is Order -> {
                    it.name
                }
                is Product -> {
                    it.name
                }
                else -> ""
            }
        }
        if (isSelected == true) {
            this.lblName.setTextColor(parent.context.getThemeColor(R.color.blue))
            this.lblName.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
        }

        // This check runs after the selection styling, so a selected disabled product ends up dark
        // grey but still bold.
        if ((option as? Product)?.isDisabled == true) {
            this.lblName.setTextColor(parent.context.getThemeColor(R.color.dark_grey))
        }
    }

    /**
     * Restores the defaults because a reused row may still carry the blue bold style of an option
     * that was selected before.
     */
    private fun cleanup() {
        this.option = null
        this.lblName.text = ""
        this.lblName.setTextColor(parent.context.getThemeColor(R.color.smooth_black))
        this.lblName.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

}
