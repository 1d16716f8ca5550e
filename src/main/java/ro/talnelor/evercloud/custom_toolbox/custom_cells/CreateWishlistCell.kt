/*
 * Recycler view holder with a text field and a button for saving the cart as a named wishlist.
 * setupCell hands it a map owned by the caller, and each edit writes the field's text under the
 * wishlistName key, so the typed name comes back when the cell is bound again. Save reads the
 * field directly and rejects a blank name with a shake and a message. Otherwise it passes the
 * trimmed name to the listener.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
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
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.custom_toolbox.shake

class CreateWishlistCell (private val parent: ViewGroup, private val listener: CreateWishlistCellListener): RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
    .inflate(R.layout.cell_create_wishlist, parent, false)) {

    fun setupCell(formData: HashMap<String, String>) {
        this.formData = formData
        // Seeding a missing key with an empty string clears text left from a previous binding.
        // setText then fires the watcher, which writes the same value back into the map.
        if (!this.formData!!.containsKey("wishlistName")) this.formData!!["wishlistName"] = ""
        txtWishlistName.setText(this.formData!!["wishlistName"])
    }

    // Vars
    private val context = parent.context
    /**
     * Null until setupCell runs, so edits made before the first bind are not stored.
     */
    private var formData: HashMap<String, String>? = null

    // IBOutlets
    private val lblSaveCart = itemView.findViewById<TextView>(R.id.lblSaveCart)
    private val txtWishlistName = itemView.findViewById<EditText>(R.id.txtWishlistName)
    private val btnSave = itemView.findViewById<Button>(R.id.btnSave)

    // Init
    init {
        lblSaveCart.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        txtWishlistName.setupStandardFormTextField()
        txtWishlistName.setPlaceholder(context.getString(R.string.wishlist_name), true)
        btnSave.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.blue), 5f)
        btnSave.setOnSafeClickListener { tapSave() }
        txtWishlistName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                txtWishlistNameTextChanged()
            }
        })
    }

    // User interaction
    // ------------------------------------------------------
    private fun tapSave() {
        btnSave.animateTap()
        // Trimming makes a name of only spaces count as empty. For example, "  Home " is sent as
        // "Home", while the map keeps the untrimmed text.
        val wishlistName = txtWishlistName.text.trim().toString()
        if (wishlistName.isEmpty()) {
            txtWishlistName.shake()
            listener.requestShowMessage(parent.context.getString(R.string.must_fill_in_wishlist_name))
            return
        }
        listener.requestSaveCartAsWishlist(wishlistName)
    }

    // Form handling
    // ------------------------------------------------------
    private fun txtWishlistNameTextChanged() {
        // Stores the raw text, spaces included, on every change.
        formData?.put("wishlistName", txtWishlistName.text.toString())
    }
}
