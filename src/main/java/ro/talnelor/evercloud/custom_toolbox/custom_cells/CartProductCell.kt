/*
 * Renders one product row of a RecyclerView, either as a wishlist entry or as a shopping-cart
 * entry, chosen by listingType. The constructor inflates the row, and init shows, hides and
 * rewires views for that listing type once. Each bind goes through setupCell (wishlist) or
 * setupShoppingCartCell (cart). Both first call cleanup, store the product and its index, set
 * their mode-specific state, and then call setProductData for the shared name, image, stock and
 * price. Taps are forwarded with the stored product and index to whichever listener was set; the
 * only product state the cell changes itself is the quantity text it reports through
 * changeEditedQuantity.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import java.util.Locale

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getImageURL
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.isNumber
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.models.Price
import ro.talnelor.evercloud.logic.models.Product

/**
 * listingType is fixed for the holder's lifetime, because init hides views and attaches click
 * handlers based on it only once, at construction.
 */
class CartProductCell(parent: ViewGroup, private val listingType: ProductListingType) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.cell_cart_product, parent, false)
) {

    private val context = parent.context

    /**
     * Both listeners start as null and are set by the two setters below; a tap whose listener is
     * still null has no effect, because every call is made with ?.
     */
    private var cartListener: CartProductCellListener? = null
    private var wishlistListener: WishlistProductCellListener? = null

    //region -- Private IBOutlets --------------------------------------------------------------------------
    private val viewCell = itemView.findViewById<ConstraintLayout>(R.id.viewCell)

    // top view
    private val btnShowProduct = itemView.findViewById<Button>(R.id.btnShowProduct)
    private val imgProduct = itemView.findViewById<ImageView>(R.id.imgProduct)

    private val lblProductName = itemView.findViewById<TextView>(R.id.lblProductName)

    private val lblDiscount = itemView.findViewById<TextView>(R.id.lblDiscount)

    private val lblStockInfo = itemView.findViewById<TextView>(R.id.lblStockInfo)
    /**
     * Captured at construction, before any product recolours the label, so cleanup can restore the
     * original colours after availabilityColor has replaced them.
     */
    private val lblStockInfoDefaultColors = lblStockInfo.textColors

    private val lblPrice = itemView.findViewById<TextView>(R.id.lblPrice)

    private val btnRemoveProduct = itemView.findViewById<ImageView>(R.id.btnRemoveProduct)

    // view change quantity
    private val viewChangeQuantity = itemView.findViewById<ConstraintLayout>(R.id.viewChangeQuantity)

    private val viewQuantityControls = itemView.findViewById<ConstraintLayout>(R.id.viewQuantityControls)

    private val btnIncreaseQuantity = itemView.findViewById<ImageView>(R.id.btnIncreaseQuantity)

    private val btnDecreaseQuantity = itemView.findViewById<ImageView>(R.id.btnDecreaseQuantity)

    private val txtQuantity = itemView.findViewById<EditText>(R.id.txtQuantity)

    private val btnEditQuantity = itemView.findViewById<ImageView>(R.id.btnEditQuantity)

    // bottom view
    private val btnAddToCart = itemView.findViewById<Button>(R.id.btnAddToCart)
    private val lblAddToCart = itemView.findViewById<TextView>(R.id.lblAddToCart)

    //endregion -------------------------------------------------------------------------------------------------

    //region -- One time setup --------------------------------------------------------------------------
    init {

        itemView.background = GradientDrawable().createShape(
            context,
            0,
            getThemeColor(context, R.color.white),
            5f
        )
        // Clips viewCell's content to the outline of its background.
        viewCell.outlineProvider = ViewOutlineProvider.BACKGROUND
        viewCell.clipToOutline = true

        lblDiscount.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD, FontSize.Medium)
        lblProductName.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        lblStockInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        txtQuantity.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
        lblAddToCart.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)

        // Wishlist rows have no quantity editor, remove button or stock label, and instead use the
        // add-to-cart toggle.
        if (listingType == ProductListingType.Wishlist) {
            viewChangeQuantity.visibility = View.GONE
            btnRemoveProduct.visibility = View.GONE
            lblStockInfo.visibility = View.GONE

            // Re-anchors the name's END edge to the start of lblAddToCart so the name stops before
            // the add-to-cart label.
            val cs = ConstraintSet()
            cs.clone(viewCell)
            cs.clear(lblProductName.id, ConstraintSet.END)
            cs.connect(lblProductName.id, ConstraintSet.END, lblAddToCart.id, ConstraintSet.START)
            cs.applyTo(viewCell)

            btnAddToCart.setOnSafeClickListener { this.tapAddToCart() }

        } else if (listingType == ProductListingType.ShoppingList) {
            viewChangeQuantity.visibility = View.VISIBLE
            btnRemoveProduct.visibility = View.VISIBLE

            lblAddToCart.visibility = View.GONE
            btnAddToCart.visibility = View.GONE

            // configure discount label
            val lblDiscountText = SpannableString.valueOf("-99%")
            // A sample discount string is measured in the same font the label uses, so the badge
            // gets a fixed width rather than resizing with each product's percentage.
            lblDiscountText.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD)
            // The measured width plus 12 is treated as dp and converted to pixels on the next
            // lines; the badge keeps its XML width if it has no layoutParams.
            val lblDiscountWidth = lblDiscountText.getTextWidth().toInt() + 12

            lblDiscount.layoutParams?.let { lblParams ->
                lblParams.width = (lblDiscountWidth).pxFromDp(context)
            }

            lblDiscount.background = GradientDrawable().createShape(
                context,
                0,
                getThemeColor(context, R.color.blue),
                3f
            )

            // Rounds every corner except the bottom-right one.
            viewChangeQuantity.background = GradientDrawable().createShape(
                context,
                0,
                getThemeColor(context, R.color.white),
                5f,
                arrayOf(Constants.Corners.TopLeft, Constants.Corners.BottomLeft, Constants.Corners.TopRight)
            )

            btnRemoveProduct.setOnSafeClickListener { this.tapRemoveProduct() }
            // The quantity buttons use plain click listeners, so each tap reaches
            // changeQuantityWith.
            btnIncreaseQuantity.setOnClickListener { this.tapIncreaseQuantity() }
            btnDecreaseQuantity.setOnClickListener { this.tapDecreaseQuantity() }
            btnEditQuantity.setOnClickListener { this.tapEditQuantity() }
        }

        // Attached for both listing types; tapShowProductDetails notifies whichever listener is
        // set.
        btnShowProduct.setOnSafeClickListener { this.tapShowProductDetails() }
    }
    //endregion -------------------------------------------------------------------------------------------------

    //region -- Edit UI --------------------------------------------------------------------------
    var product: Product? = null
    /**
     * Forwarded as the position argument to every listener call; it stays null until the first
     * setup call.
     */
    private var productIndex: Int? = null

    /**
     * Wishlist bind. The listener's selection flag drives the toggle's selected state, and the
     * warning flag decides the label.
     */
    fun setupCell(wishlistProduct: Product, productIndex: Int) {
        this.cleanup()

        this.product = wishlistProduct
        this.productIndex = productIndex

        btnAddToCart.isSelected = product?.isSelected ?: false
        lblAddToCart.visibility = if (product?.isSelected == true) View.INVISIBLE else View.VISIBLE

        // With a warning, the label shows the red already-in-cart text. Without one, the text is
        // cleared and the label is hidden but still takes its space, so in both branches the
        // label's visibility comes from this if/else.
        if (product?.hasWarnings == true) {
            lblAddToCart.setTextColor(getThemeColor(context, R.color.red))
            lblAddToCart.text = context.getString(R.string.already_in_cart)
            lblAddToCart.visibility = View.VISIBLE
        }
        else {
            lblAddToCart.setTextColor(getThemeColor(context, R.color.dark_grey))
            lblAddToCart.text = ""
            lblAddToCart.visibility = View.INVISIBLE
        }

        this.setProductData()
    }

    /**
     * Cart bind. The quantity field, the decrease button and the discount badge are reset here
     * because cleanup does not touch them.
     */
    fun setupShoppingCartCell(cartProduct: Product?, productIndex: Int) {
        this.cleanup()

        this.product = cartProduct
        this.productIndex = productIndex

        txtQuantity.setText("")
        btnDecreaseQuantity.isEnabled = false
        lblDiscount.text = ""
        lblDiscount.visibility = View.GONE

        // The edited quantity is shown as an integer. For example, 3 enables the decrease button
        // and 1 disables it. When it is null, the field stays empty and the button stays disabled.
        cartProduct?.editedQuantity?.toInt()?.let { quantity ->
            val quantityStr = String.format("%d", quantity)
            txtQuantity.setText(quantityStr)
            btnDecreaseQuantity.isEnabled = quantity > 1
        }

        // Edit mode shows the +/- controls and a check icon at up to 50dp. Otherwise the controls
        // are removed and an edit icon is shown at up to 40dp with 5dp of right padding.
        if (cartProduct?.isInEditMode == true) {
            viewQuantityControls.visibility = View.VISIBLE
            btnEditQuantity.setPadding(0, 0, 0, 0)
            btnEditQuantity.maxWidth = 50.pxFromDp(context)

            btnEditQuantity.setImageResource(R.drawable.icon_check_green)
        }
        else {
            viewQuantityControls.visibility = View.GONE
            btnEditQuantity.maxWidth = 40.pxFromDp(context)
            btnEditQuantity.setPadding(0, 0, 5.pxFromDp(context), 0)

            btnEditQuantity.setImageResource(R.drawable.icon_edit)
        }

        this.setProductData()
    }

    /**
     * Shared by both setup paths. It assumes cleanup has already run, so fields whose data is null
     * keep their cleared or placeholder values.
     */
    private fun setProductData() {
        lblProductName.text = product?.name
        // An image is loaded only when the product has one; otherwise the placeholder set by
        // cleanup stays.
        product?.image?.let {
            imgProduct.setRemoteImage(
                imageURL = it.getImageURL(
                    Constants.ImageSize.Medium,
                    "products",
                    product?.id
                ),
                placeholderId = R.drawable.icon_product_placeholder
            )
        }

        // The stock text is uppercased with the device locale. The colour is applied only when
        // availability is present, and otherwise stays at the defaults restored by cleanup.
        product?.availability?.let {
            lblStockInfo.text = it.uppercase(Locale.getDefault())
            // availabilityColor is hex digits without '#'; Color.parseColor throws on a string it
            // cannot parse.
            product?.availabilityColor?.let { colorHex ->
                lblStockInfo.setTextColor(Color.parseColor("#$colorHex"))
            }
        }

        // Wishlist rows show only the current price, in blue, followed by the currency or "LEI"
        // when the currency is null.
        product?.price?.let { productPrice ->
            if (listingType == ProductListingType.Wishlist) {
                lblPrice.text = Price.getPriceSpan(
                    productPrice.currentPrice,
                    Triple(context, FontSize.Big, PersonalizedFont.PT_SANS_BOLD),
                    getThemeColor(context, R.color.blue),
                    append = " ${productPrice.currency ?: "LEI"}"
                )
            }
            else {

                // Cart rows get a pair of spans built with the product's quantity: the final price
                // and the older price. Either span may be null.
                val (oldPriceSpan, productPriceSpan) = productPrice.getPricesSpannableString(
                    context,
                    productQuantity = product?.quantity,
                    initialPriceFont = FontSize.MediumBig,
                    finalPriceFont = FontSize.Huge,
                    isForCell = true
                )

                // The final price goes on the first line and the old price below it; the newline
                // is added only when a final price exists.
                val priceText = SpannableStringBuilder()
                productPriceSpan?.let {
                    priceText.append(it)
                    priceText.append("\n")
                }
                oldPriceSpan?.let { priceText.append(it) }
                lblPrice.text = priceText

                // The discount badge appears only for products without quantity-based prices and
                // only when a discount span is returned. Otherwise it stays hidden as
                // setupShoppingCartCell left it.
                if (!productPrice.hasQuantityPrices) {

                    productPrice.getDiscountSpannableString(
                        context,
                        getThemeColor(context, R.color.white),
                        FontSize.Medium
                    )?.let { discount ->
                        lblDiscount.visibility = View.VISIBLE
                        lblDiscount.text = discount
                    }
                }
            }
        }
    }

    /**
     * Runs at the start of every bind so a recycled holder shows nothing from its previous
     * product. Clearing Glide stops an earlier load from later filling this row's image.
     */
    private fun cleanup() {
        Glide.with(context).clear(imgProduct)
        imgProduct.setImageDrawable(getThemeDrawable(context, R.drawable.icon_product_placeholder))
        lblProductName.text = ""
        lblStockInfo.text = ""
        lblStockInfo.setTextColor(lblStockInfoDefaultColors)
        lblPrice.text = ""
        btnAddToCart.isSelected = false
        lblAddToCart.text = ""
    }

    fun setCartProductCellListener(listener: CartProductCellListener?) {
        this.cartListener = listener
    }

    fun setWishlistProductCellListener(listener: WishlistProductCellListener?) {
        this.wishlistListener = listener
    }
    //endregion -------------------------------------------------------------------------------------------------

    //region -- Action --------------------------------------------------------------------------

    private fun tapAddToCart() {
        // Requests the opposite of the toggle's current state. The toggle itself is not changed
        // here; setupCell sets it from product.isSelected.
        this.wishlistListener?.setSelected(isSelected = !btnAddToCart.isSelected, position = productIndex)
        this.wishlistListener?.requestUpdateBottomButtonsVisibility()
    }

    private fun tapRemoveProduct() {
        this.product?.let {
            cartListener?.removeProductFromShoppingCart(it, productIndex)
        }
    }

    /**
     * Reads the displayed quantity and applies the step if the text is a number. For example, "3"
     * with -1 gives 2 and the decrease button stays enabled, while "2" with -1 gives 1 and it
     * becomes disabled. Empty or non-numeric text leaves everything untouched.
     */
    private fun changeQuantityWith(value: Int) {
        val currentQuantityString = txtQuantity.text.toString().trim()
        if (currentQuantityString.isNotEmpty() && currentQuantityString.isNumber()) {
            val newQuantity = currentQuantityString.toInt() + value
            // The field is updated before the listener is told, so the row shows the new value at
            // once.
            txtQuantity.setText(newQuantity.toString())
            this.product?.let {
                cartListener?.changeEditedQuantity(it, productIndex, newQuantity)
            }
            btnDecreaseQuantity.isEnabled = newQuantity > 1
        }
    }

    private fun tapIncreaseQuantity() {
        this.changeQuantityWith(1)
    }

    private fun tapDecreaseQuantity() {
       this.changeQuantityWith(-1)
    }

    /**
     * Switches between saving and entering edit mode based on product.isInEditMode. The cell never
     * changes that flag itself, so the icon and controls change only on the next
     * setupShoppingCartCell.
     */
    private fun tapEditQuantity() {
        if (product?.isInEditMode == true) {
            product?.let { cartListener?.saveNewQuantity(it, productIndex) }
        }
        else {
            product?.let { cartListener?.putProductInEditMode(it, productIndex) }
        }
    }

    /**
     * Both listeners are called, so a cart row and a wishlist row share this handler; each
     * listener receives the product, but only the cart listener also receives the index.
     */
    private fun tapShowProductDetails() {
        product?.let {
            cartListener?.showProductDetails(it, productIndex)
            wishlistListener?.requestShowProductDetails(it)
        }
    }
    //endregion -------------------------------------------------------------------------------------------------
}
