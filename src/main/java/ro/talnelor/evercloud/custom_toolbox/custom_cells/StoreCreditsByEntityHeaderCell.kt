/*
 * Header row for a credits list that inflates its own layout and sets the font of its two labels
 * once, when it is built; each bind shows the no-credits view only when the caller says the list
 * is empty.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

class StoreCreditsByEntityHeaderCell(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_store_credits_by_entity_header,parent,false)) {

    private val viewNoCreditsAvailable: View = itemView.findViewById<View>(R.id.viewNoCreditsAvailable)

    init {
        // The safe call skips the font step if the layout has no view with this id, so either
        // label can be left out of the layout.
        itemView.findViewById<TextView>(R.id.lblMyCredits)?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        itemView.findViewById<TextView>(R.id.lblNoCreditsAvailable)?.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
    }

    fun setupCell(creditsListIsEmpty: Boolean) {

        // Resets the recycled row before the new state is applied.
        this.cleanup()

        this.viewNoCreditsAvailable.visibility = if (creditsListIsEmpty) View.VISIBLE else View.GONE
    }

    private fun cleanup() {
        this.viewNoCreditsAvailable.visibility = View.VISIBLE
    }
}
