/*
 * A RecyclerView header cell for the returns form that shows warranty-info, list-returns,
 * address-picker and add-product buttons plus a phone field, and forwards each button tap to a
 * UserReturnsListener. setupCell binds a caller-owned HashMap of form values, and the cell reads
 * the chosen address and phone from it. Phone edits are written back into that same map, so the
 * caller sees them without any callback. Until setupCell runs, the map is null and typed text is
 * not stored anywhere.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.setupTextFieldLikeAppearance
import ro.talnelor.evercloud.logic.models.Address
import ro.talnelor.evercloud.modules.profile_info.listeners.UserReturnsListener

/**
 * The item view is inflated against parent but not attached, which leaves attaching to the
 * RecyclerView.
 */
class UserReturnsHeaderCell(parent: ViewGroup, private val listener: UserReturnsListener) : RecyclerView.ViewHolder(
  LayoutInflater.from(parent.context).inflate(R.layout.cell_returns_header, parent, false)) {

  private val btnReturnsWarrantiesInfo = itemView.findViewById<Button>(R.id.btnReturnsWarrantiesInfo)
  private val btnListAllReturns = itemView.findViewById<Button>(R.id.btnListAllReturns)
  val btnChooseAddress = itemView.findViewById<Button>(R.id.btnChooseAddress)
  val txtTelephone = itemView.findViewById<EditText>(R.id.txtTelephone)
  private val btnAddProduct = itemView.findViewById<Button>(R.id.btnAddProduct)

  /**
   * This holds a reference to the caller's map, not a copy, so puts in txtTelephoneTextChanged
   * change the caller's form state directly.
   */
  private var formData: HashMap<String, Any>? = null

  init {
    btnReturnsWarrantiesInfo.setPersonalizedFont(
      PersonalizedFont.PT_SANS_REGULAR,
      FontSize.Medium
    )
    btnListAllReturns.setPersonalizedFont(
      PersonalizedFont.PT_SANS_REGULAR,
      FontSize.MediumBig
    )
    itemView.findViewById<TextView?>(R.id.lblReturnProduct)?.setPersonalizedFont(
      PersonalizedFont.PT_SANS_BOLD,
      FontSize.BigMedium
    )

    btnChooseAddress.setupTextFieldLikeAppearance(
      fontSize = FontSize.Medium,
      endCompoundDrawableId = R.drawable.img_down_white_arrow
    )
    btnChooseAddress.setPlaceholder(parent.context.getString(R.string.select_address))

    btnAddProduct.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

    txtTelephone.setupStandardFormTextField()
    txtTelephone.setPlaceholder(parent.context.getString(R.string.phone))

    btnReturnsWarrantiesInfo.setOnSafeClickListener { listener.requestReturnsWarrantiesInfo() }
    btnListAllReturns.setOnSafeClickListener { tapListAllReturns() }
    btnChooseAddress.setOnSafeClickListener { listener.requestSelectAddress() }
    btnAddProduct.setOnSafeClickListener { tapAddProduct() }


    // Only afterTextChanged does anything, and it also fires for the setText call in setupCell,
    // not just for typing.
    txtTelephone.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable?) = txtTelephoneTextChanged()
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    })

  }

  /**
   * The map is assigned before txtTelephone.setText, so the watcher triggered by setText writes
   * the trimmed value back under "phoneNumber" in the new map instead of dropping it.
   */
  fun setupCell(formData: HashMap<String, Any>) {
    this.formData = formData

    // The text is empty when "selectedAddress" is missing or null; if the stored value is not an
    // Address, the safe cast yields null.
    btnChooseAddress.text =
      if(formData?.containsKeyAndIsNotNull("selectedAddress") == true) ((this.formData?.get("selectedAddress")) as? Address)?.name
      else ""

    // Any stored type is shown through toString, so a numeric value such as 123 appears as "123".
    txtTelephone.setText(
      if(this.formData?.containsKeyAndIsNotNull("phoneNumber") == true) this.formData?.get("phoneNumber").toString() else ""
    )
  }

  private fun txtTelephoneTextChanged() {
    // The stored value is always a trimmed String, so " 123 " is saved as "123" and any non-String
    // value put there earlier is replaced.
    this.formData?.put("phoneNumber", txtTelephone.text.trim().toString())
  }

  /**
   * The tap animation starts before the listener is notified.
   */
  private fun tapListAllReturns() {
    btnListAllReturns.animateTap()
    listener.requestListAllReturns()
  }

  private fun tapAddProduct() {
    btnAddProduct.animateTap()
    listener.requestAddProduct()
  }

}
