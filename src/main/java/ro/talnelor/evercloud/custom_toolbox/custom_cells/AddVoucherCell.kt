package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField

/**
 * Cell for adding voucher in order process
 * Also it can show or finish orders containing a voucher
 * It has multiple components that offers a full functionality
 *
 * @param parent           layout where cell will be included
 * @param listener         listener to notify event from cell
 */
class AddVoucherCell(parent: ViewGroup,
                     private val listener: AddVoucherCellListener?) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_add_voucher, parent, false)) {
        /**
         * Values stored in btnApplyVoucher.tag to pick what a tap does. setupAddVoucher sets
         * APPLY_CODE_TAG and setupShowVoucher sets REMOVE_CODE_TAG.
         */
        companion object {
            const val APPLY_CODE_TAG = 0
            const val REMOVE_CODE_TAG = 1
        }

        // from xml
        private val context: Context = parent.context
        private val viewContent = itemView.findViewById<ConstraintLayout>(R.id.viewContent)!!
        private val lblTitle = itemView.findViewById<TextView>(R.id.lblTitle)!!
        private val txtVoucherCode = itemView.findViewById<EditText>(R.id.txtVoucherCode)!!
        private val btnApplyVoucher = itemView.findViewById<ImageButton>(R.id.btnApplyVoucher)!!
        private val imgAdditionalDiscountIcon = itemView.findViewById<ImageView>(R.id.imgAdditionalDiscountIcon)!!

        // Function that initialize the cell with default data
        init {
            lblTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
            txtVoucherCode.setupStandardFormTextField()
            // Hardware Enter and the IME action both go to onKeyboardKeyPressed. For editor
            // actions, actionId arrives as keyCode and is compared with IME_ACTION_DONE.
            txtVoucherCode.setOnKeyListener { _, keyCode, event ->  return@setOnKeyListener onKeyboardKeyPressed(keyCode, event) }
            txtVoucherCode.setOnEditorActionListener { _, actionId, event -> onKeyboardKeyPressed(actionId, event) }
            // Fires on every edit, including setText calls from the setup functions, so the
            // listener also hears about programmatic changes.
            txtVoucherCode.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) { txtVoucherCodeChanged() }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }})
            // The listener's showKeyboard is requested on focus only on API 25 and below.
            if (android.os.Build.VERSION.SDK_INT <= 25) {
                txtVoucherCode.setOnFocusChangeListener { _, hasFocus ->  txtVoucherCodeFocusChanged(hasFocus)}
            }
            btnApplyVoucher.setOnSafeClickListener { tapApplyVoucher() }
        }

    /**
     * Setup cell in order to add a voucher code
     *
     * @param voucherCode       edited voucher code
     */
    fun setupAddVoucher(voucherCode: String?) {
        // Each call builds a fresh GradientDrawable: blue here for apply, red in setupShowVoucher
        // for remove.
        btnApplyVoucher.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.blue), 5f)
        btnApplyVoucher.setImageResource(R.drawable.icon_arrow_right_white_thick)
        btnApplyVoucher.tag = APPLY_CODE_TAG
        lblTitle.text = context.getString(R.string.add_voucher_code)
        txtVoucherCode.isEnabled = true
        txtVoucherCode.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        txtVoucherCode.setTextColor(context.getThemeColor(R.color.smooth_black))
        // A null code leaves the field empty and editable.
        txtVoucherCode.setText(voucherCode ?: "")
    }

    /**
     * Setup cell in order to display a voucher code
     *
     * @param voucherCode           displayed voucher code
     */
    fun setupShowVoucher(voucherCode: String?) {
        btnApplyVoucher.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.red), 5f)
        btnApplyVoucher.setImageResource(R.drawable.icon_close_white)
        btnApplyVoucher.tag = REMOVE_CODE_TAG
        lblTitle.text = context.getString(R.string.voucher)
        txtVoucherCode.isEnabled = false
        txtVoucherCode.textAlignment = View.TEXT_ALIGNMENT_CENTER
        txtVoucherCode.setTextColor(context.getThemeColor(R.color.blue))
        txtVoucherCode.setText(voucherCode)
    }

    /**
     * Setup cell in order to display a voucher's code finish order
     *
     * @param voucherCode           displayed voucher code
     */
    fun setupShowFinishOrderVoucher(voucherCode: String?) {
        // With the button hidden, tapApplyVoucher cannot fire in this mode. Nothing else in this
        // cell makes these views visible again or restores the height.
        btnApplyVoucher.visibility = View.GONE
        lblTitle.visibility = View.GONE
        imgAdditionalDiscountIcon.visibility = View.VISIBLE
        txtVoucherCode.isEnabled = false
        txtVoucherCode.textAlignment = View.TEXT_ALIGNMENT_CENTER
        txtVoucherCode.setTextColor(context.getThemeColor(R.color.blue))
        txtVoucherCode.setText(voucherCode)
        // update cell height
        val contentLayoutParams = viewContent.layoutParams as? ConstraintLayout.LayoutParams
        // The height is 85 dp converted to pixels. Reassigning layoutParams applies the new
        // height, and this only happens when the params are ConstraintLayout.LayoutParams.
        contentLayoutParams?.height = 85.pxFromDp(context)
        contentLayoutParams?.let{ viewContent.layoutParams = it }
    }

    /**
     * Function called when txtVoucherCode focus changed
     */
    private fun txtVoucherCodeFocusChanged(hasFocus: Boolean) { if (hasFocus) { listener?.showKeyboard(txtVoucherCode) } }

    /**
     * Function called when a keyboard's key is pressed in described situations (txtVoucherCode)
     */
    private fun onKeyboardKeyPressed(keyCode: Int?, event: KeyEvent?): Boolean {
        // Enter counts only on key-down, so the matching key-up does not close the keyboard a
        // second time. Returns false for every code, so other keys still reach the field.
        if ((keyCode == KeyEvent.KEYCODE_ENTER && event?.action == KeyEvent.ACTION_DOWN) || keyCode == EditorInfo.IME_ACTION_DONE) {
            txtVoucherCode.clearFocus()
            listener?.closeKeyboard()
            return false
        }
        return false
    }

    /**
     * Function called when txtVoucherCode change
     */
    private fun txtVoucherCodeChanged() { listener?.changeEditedVoucher(txtVoucherCode.text.trim().toString()) }

    // add or remove voucher if tapped
    private fun tapApplyVoucher() {
        // The tag is compared with Int constants. An unset tag matches neither branch, so the tap
        // does nothing.
        if (btnApplyVoucher.tag == APPLY_CODE_TAG) {
            listener?.applyVoucher(txtVoucherCode.text.toString().trim())
        }
        else if (btnApplyVoucher.tag == REMOVE_CODE_TAG) {
            listener?.removeVoucher()
        }
    }
}
