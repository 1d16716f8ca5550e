/*
 * Shows one styled button in a form list. The blue rounded background, white text and font are set
 * once in init, and setupCell only replaces the label. A tap plays the tap animation and then asks
 * the listener to perform the button's action.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont

class FormButtonCell(
    parent: ViewGroup,
    private val listener: FormButtonCellListener
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.cell_form_button, parent, false)
) {

    private var btnForm = itemView.findViewById<Button>(R.id.btnForm)

    init {
        itemView.apply {
            btnForm.apply {
                background = GradientDrawable().createShape(parent.context, 0, parent.context.getThemeColor(R.color.blue), 5f)
                setTextColor(parent.context.getThemeColor(R.color.white))

                setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
                setOnSafeClickListener { tapFormButton() }
            }
        }
    }

    fun setupCell(label: CharSequence) {
        cleanup()
        itemView.apply {
            btnForm.text = label
        }
    }

    private fun cleanup() {
        itemView.apply {
            btnForm.text = ""
        }
    }

    private fun tapFormButton() {
        btnForm.animateTap()
        listener.requestPerformButtonAction()
    }
}
