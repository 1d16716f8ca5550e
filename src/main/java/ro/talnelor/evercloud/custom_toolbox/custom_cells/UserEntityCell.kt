/*
 * Row that shows one saved address or company, with edit and delete icons. The click handlers are
 * set once in init and read userEntityId only when tapped, so each bind must store the id before a
 * tap can report it. Both setup methods call cleanup first, so a recycled row drops its old label,
 * icon and margin. After that, address binding may show an icon with a narrower margin and may
 * hide edit.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.logic.models.Company

class UserEntityCell(parent: ViewGroup, private val listener: UserEntityCellListener): RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_user_entity,parent,false)) {

    private val imgIcon: ImageView = itemView.findViewById<ImageView>(R.id.imgIcon)
    private val lblName: TextView = itemView.findViewById<TextView>(R.id.lblName)
    private val btnEdit: ImageView = itemView.findViewById<ImageView>(R.id.btnEditPersonalData)
    private val btnDelete: ImageView = itemView.findViewById<ImageView>(R.id.btnDelete)

    /**
     * This is the id sent to the listener. It is null until the first bind and is replaced by each
     * setup call, but cleanup does not clear it.
     */
    private var userEntityId: Long? = null
    private var userEntity: Pair<Long,CharSequence>? = null

    private val context: Context = parent.context

    init {
        this.lblName.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

        // The lambda reads the field at tap time, so it always sends the most recently bound id.
        this.btnEdit.setOnSafeClickListener {
            this.listener.requestEdit(userEntityId)
        }

        this.btnDelete.setOnSafeClickListener {
            this.listener.requestDelete(userEntityId)
        }
    }

    fun setupAddressCell(address: Address) {
        this.cleanup()

        displayLogMessage(this, "setupAddressCell")

        this.userEntityId = address.id

        this.lblName.text = address.getAddressSpannableString(this.context, FontSize.MediumBig, true)

        // The icon is shown only when the address has one, and the label margin drops from 32dp to
        // 10dp. Without an icon, the hidden-icon layout from cleanup stays.
        address.icon?.let {
            this.imgIcon.visibility = View.VISIBLE
            (this.lblName.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = 10.pxFromDp(this.context)
            this.imgIcon.setRemoteImage(it)
        }

        // Comparing with true treats a null isLocker as not a locker, so the edit icon stays
        // visible.
        if (address.isLocker == true) {
            this.btnEdit.visibility = View.GONE
        } else {
            this.btnEdit.visibility = View.VISIBLE
        }
    }

    fun setupCompanyCell(company: Company) {
        this.cleanup()

        displayLogMessage(this, "setupCompanyCell")

        this.userEntityId = company.id

        this.lblName.text = company.getCompanySpannableString(this.context)
    }

    fun cleanup() {
        this.userEntity = null

        this.lblName.text = ""

        // The placeholder stops a recycled row from showing the previous entity's remote image
        // while the new one loads.
        this.imgIcon.setImageResource(R.drawable.placeholder)
        this.imgIcon.visibility = View.GONE
        (this.lblName.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin = 32.pxFromDp(this.context)
        // The margin was changed by mutating the existing layoutParams in place, so a layout pass
        // is requested to apply it.
        this.lblName.requestLayout()
    }

}
