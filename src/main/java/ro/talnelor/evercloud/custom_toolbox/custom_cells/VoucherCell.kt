/*
 * A RecyclerView cell that shows one Voucher: its code on a button, its value, its order label and
 * an end-date line. setupCell first clears the recycled holder with cleanup, then chooses the
 * inactive or active styling from whether orderID is set. Tapping the code button passes the bound
 * voucher to UserVouchersAndCreditsListener.requestCopyVoucherCode.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.NumberFormat
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.capitalizePhrase
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.toDate
import ro.talnelor.evercloud.custom_toolbox.toString
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.Voucher
import ro.talnelor.evercloud.modules.profile_info.listeners.UserVouchersAndCreditsListener

class VoucherCell(private val parent: ViewGroup, private val listener: UserVouchersAndCreditsListener) : RecyclerView.ViewHolder(
  LayoutInflater.from(parent.context).inflate(R.layout.cell_voucher, parent, false)) {

  private val imgVoucherIcon = itemView.findViewById<ImageView>(R.id.imgVoucherIcon)
  private val btnVoucherCode = itemView.findViewById<Button>(R.id.btnVoucherCode)
  private val lblVoucherValue = itemView.findViewById<TextView>(R.id.lblVoucherValue)
  private val lblOrder = itemView.findViewById<TextView>(R.id.lblOrder)
  private val lblDate = itemView.findViewById<TextView>(R.id.lblDate)



  /**
   * This is read when the code button is tapped, so the listener gets whichever voucher was bound
   * last, or null if none has been bound.
   */
  private var voucher: Voucher? = null

  init {
    btnVoucherCode.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.Medium)
    lblVoucherValue.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
    lblOrder.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
    lblDate.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)

    btnVoucherCode.setOnSafeClickListener { listener.requestCopyVoucherCode(voucher) }
  }

  fun setupCell(voucher: Voucher) {
    // Recycled holders keep the previous voucher's texts and icon, so these are reset before new
    // values are applied.
    cleanup()

    this.voucher = voucher
    btnVoucherCode.text = voucher.code

    // A voucher with an orderID counts as used: it gets the inactive icon, grey text and a grey
    // copy icon, and the date line below reads "expired at".
    if(voucher.orderID != null) {
      imgVoucherIcon.setImageResource(R.drawable.icon_voucher_inactive)
      btnVoucherCode.setTextColor(parent.context.getThemeColor(R.color.dark_grey))
      lblVoucherValue.setTextColor(parent.context.getThemeColor(R.color.dark_grey))
      btnVoucherCode.setCompoundDrawablesRelativeWithIntrinsicBounds(
        null,
        null,
        parent.context.getThemeDrawable(R.drawable.icon_copy_dark_grey),
        null)
    } else {
      imgVoucherIcon.setImageResource(R.drawable.icon_voucher_active)
      btnVoucherCode.setTextColor(parent.context.getThemeColor(R.color.blue))
      lblVoucherValue.setTextColor(parent.context.getThemeColor(R.color.smooth_black))
      btnVoucherCode.setCompoundDrawablesRelativeWithIntrinsicBounds(
        null,
        null,
        parent.context.getThemeDrawable(R.drawable.icon_copy_blue),
        null)
    }

    val strDate = run {
      // The end date is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted as "dd-MM-yyyy HH:mm".
      // When availabilityEndDate is null or toDate returns null, the chain yields null and the
      // "unlimited" string is shown instead.
      val date = voucher.availabilityEndDate?.let { it.toDate("yyyy-MM-dd HH:mm:ss")?.toString("dd-MM-yyyy HH:mm") } ?: parent.context?.getString(R.string.unlimted)
      val dateLabel =
        if(voucher.orderID != null) parent.context?.getString(R.string.expired_at)
        else parent.context?.getString(R.string.expires_at)
      "$dateLabel: $date"
    }
    lblDate.text = strDate

    // For type "value", the price span gets the currency appended, and "LEI" (passed through
    // capitalizePhrase) is used only when currency is null. Any other type is shown as a
    // whole-number percentage, for example a value of 15.0 becomes "15%".
    val strVoucherValue =
      if (voucher.type == "value") Price.getPriceSpan(voucher.value ?: 0.0, append = " ${voucher.currency ?: "LEI".capitalizePhrase()}")
      else String.format("%s%%", NumberFormat.getNumberInstance().also {
        it.minimumFractionDigits = 0
        it.maximumFractionDigits = 0
      }.format(voucher.value ?: 0))
    lblVoucherValue.text = strVoucherValue

    // A dash is shown when the voucher has no order label.
    lblOrder.text = voucher.orderLabel ?: "-"
  }

  /**
   * Only the voucher, icon and texts are reset here; colours and copy drawables are not, because
   * setupCell sets both of them in each branch.
   */
  private fun cleanup() {
    this.voucher = null
    imgVoucherIcon.setImageResource(R.drawable.icon_voucher_active)
    btnVoucherCode.text =  ""
    lblVoucherValue.text = ""
    lblOrder.text = ""
    lblDate.text = ""
  }




}
