/*
 * Shows one saved wishlist as a tappable card in a RecyclerView. The card background and fonts are
 * set once when the holder is created, and setupCell fills in the name, save date and product
 * count on each bind. The bound wishlist is kept so that a tap passes that same object to
 * WishlistCellListener.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.Wishlist

class WishlistCell(parent: ViewGroup, private val listener: WishlistCellListener): RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.cell_wishlist, parent, false)) {

    private val context = parent.context
    /**
     * Null until the first setupCell, so a tap before any bind does nothing.
     */
    private var wishlist: Wishlist? = null

    private val lblWishlistName: TextView = itemView.findViewById(R.id.lblWishlistName)
    private val lblWishlistDate: TextView = itemView.findViewById(R.id.lblWishlistDate)
    private val lblProductsCount: TextView = itemView.findViewById(R.id.lblProductsCount)

    init {
        lblWishlistName.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)
        lblWishlistDate.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
        lblProductsCount.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)

        // Gives the row a white shape background built by createShape.
        itemView.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.white), 5f)
        itemView.setOnSafeClickListener { tapCell() }
    }

    //region Setup UI
    fun setupCell(wishlist: Wishlist) {
        // Clears the old labels because the holder may still show a previous wishlist.
        cleanup()
        this.wishlist = wishlist

        lblWishlistName.text = "${context.getString(R.string.wishlist)} \"${wishlist.name}\""
        lblWishlistDate.text = "${context.getString(R.string.saved_at)} ${wishlist.createdAt}"
        // A null count shows as 0. Like any count other than 1, it takes the plural word,
        // lowercased in the default locale, so only a count of exactly 1 gets the singular.
        lblProductsCount.text = "${wishlist.count ?: 0} ${(if ((wishlist.count ?: 0) == 1) context.getString(R.string.product) else context.getString(R.string.products)).lowercase(Locale.getDefault())}"
    }

    private fun cleanup() {
        lblWishlistName.text = ""
        lblWishlistDate.text = ""
        lblProductsCount.text = ""
    }
    //endregion

    private fun tapCell() {
        this.wishlist?.let { wishlist ->
            listener.requestShowWishlist(wishlist)
        }
    }
}
