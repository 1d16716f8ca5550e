package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setupRoundedRectangleUI
import ro.talnelor.evercloud.modules.profile_info.UserEntitiesActivity

/**
 * Cell that just display a button called "Add an address" or "Add a company"
 * If the user clicks the button, the class will call the associate function from listener
 *
 * @param parent       layout where cell will be included
 * @param listener     listener for add new entity
 */
class AddUserEntityCell(parent: ViewGroup,
                        private val listener: UserEntityCellListener): RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                                .inflate(R.layout.cell_add_user_entity, parent, false)) {

    // from xml
    private val context = parent.context
    private val btnAddUserEntity = itemView.findViewById<Button>(R.id.btnAddUserEntity)

    // Function that initialize the cell with default data
    init {
        btnAddUserEntity.setupRoundedRectangleUI(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig,  R.color.white,  R.color.white, R.color.blue, R.color.dark_blue)
        // Set once in init because the holder is reused; setupCell only changes the text, so the
        // same click handler serves every bind.
        btnAddUserEntity.setOnSafeClickListener { tapAddUserEntity() }
    }

    /**
     * Setup cell
     * In order to display or Address or Company add button, we need to know if the current fragment's view (from where cell is included)
     * is sent as parameter viewType
     *
     * @param viewType     fragment's type (addresses/companies)
     */
    fun setupCell(viewType: UserEntitiesActivity.Companion.ViewType) {
        // Clears the previous label first, because a recycled holder would otherwise keep the text
        // of the item it showed before.
        cleanup()
        // The when covers every ViewType, so a new ViewType will not compile until it gets a label
        // here.
        val buttonContent = when(viewType) {
            UserEntitiesActivity.Companion.ViewType.ADDRESSES -> context.getString(R.string.add_an_address)
            UserEntitiesActivity.Companion.ViewType.COMPANIES -> context.getString(R.string.add_a_company)
        }
        btnAddUserEntity.text = buttonContent
    }

    /**
     * Remove data from cell
     */
    fun cleanup() {
        btnAddUserEntity.text = ""
    }

    /**
     * Function called when "add a new entity" button is pressed
     */
    private fun tapAddUserEntity() {
        // The tap animation starts before the listener is notified.
        btnAddUserEntity.animateTap()
        listener.requestAddUserEntity()
    }
}
