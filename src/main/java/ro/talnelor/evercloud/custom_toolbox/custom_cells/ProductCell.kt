/*
 * Shows one product inside a RecyclerView row, in one of four layouts chosen by the integer view
 * type passed to the constructor. The init block runs once per holder: it looks up the views,
 * attaches tap handlers and applies the sizes and constraints for that type. On each bind, the
 * caller runs setupSliderCell or setupRecyclerCell. Both first call cleanup to undo what the
 * previous product left on the reused views, then call setupCell for name, image, price and
 * discount. The recycler path also sets the wishlist, cart, stock, rating and list quantity-price
 * panel. Taps pass the stored product and position to whichever listeners are set, and animation
 * flags are reset by delayed main-thread callbacks that run only while the app is in the
 * foreground.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateXTranslation
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.custom_views.ProductSliderView.Companion.ProductSliderViewType
import ro.talnelor.evercloud.custom_toolbox.custom_views.QuantityPricesView
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView
import ro.talnelor.evercloud.custom_toolbox.getAlpha
import ro.talnelor.evercloud.custom_toolbox.getImageURL
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.performExplodeAnimation
import ro.talnelor.evercloud.custom_toolbox.performImplodeAnimation
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImage
import ro.talnelor.evercloud.custom_toolbox.setScaledRemoteImageWithoutPlaceholder
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product

/**
 * Only VIEW_TYPE_PRODUCT_LIST inflates cell_list_product; the slider, grid and related-slider
 * types, and any other integer, inflate cell_grid_product. The view is inflated with attachToRoot
 * false because the RecyclerView attaches holder views itself.
 */
class ProductCell(parent: ViewGroup,       private val productCellType: Int) : RecyclerView.ViewHolder(
    if (productCellType == VIEW_TYPE_PRODUCT_LIST) {
        LayoutInflater.from(parent.context).inflate(R.layout.cell_list_product, parent, false)
    } else {
        LayoutInflater.from(parent.context).inflate(R.layout.cell_grid_product, parent, false)
    }
) {
    //  TYPES:
    companion object {
        /**
         * productCellType is compared against these values in init, setupCell, setupRecyclerCell
         * and cleanup. A value outside 0 to 3 gets the grid layout and hits the empty else branch
         * in init, so it keeps the layout's own sizes and has no tap on the cell body.
         */
        const val VIEW_TYPE_PRODUCT_SLIDER = 0
        const val VIEW_TYPE_PRODUCT_GRID = 1
        const val VIEW_TYPE_PRODUCT_LIST = 2
        const val VIEW_TYPE_PRODUCT_RELATED_SLIDER = 3
    }

    //  VARIABLES:
    private val context: Context
    // The three listener slots are independent and each may stay null. A tap calls every listener
    // that is set, so a holder with more than one listener notifies each of them.
    private var productCellListener: ProductCellListener? = null
    private var relatedProductCellListener: RelatedProductCellListener? = null
    private var productSliderCellListener: ProductSliderCellListener? = null
    // Only setupRecyclerCell assigns this field, and setupSliderCell and cleanup leave it as it
    // was. When it is non-null, tapAddToCart and the add-to-cart animation reset also notify
    // relatedProductCellListener.
    private var relatedProductsViewTag: ProductSliderViewType? = null
    // Holds the product of the latest bind. Tap handlers and the delayed quantity-price callbacks
    // read this field when they run, so they act on whatever product is bound at that moment.
    private var product: Product? = null
    // Only setupRecyclerCell sets position; after setupSliderCell it keeps the value from any
    // earlier recycler bind, or stays null.
    private var position: Int? = null
    // Each view is filled by findViewById in init and is null when the inflated layout has no view
    // with that id. This is why every access uses a safe call.
    private var lblPreorderDate: TextView? = null
    private var viewMain: ConstraintLayout? = null
    private var imgProduct: ImageView? = null
    private var lblComingSoon: TextView? = null
    private var lblName: TextView? = null
    private var lblDiscount: TextView? = null
    private var lblPrice: TextView? = null
    private var viewRating: RatingBarView? = null
    private var btnWishlist: ImageView? = null
    private var btnShoppingCart: ImageView? = null
    private var lblShoppingCartItemsCount: TextView? = null
    private var lblStockInfo: TextView? = null
    private var viewQuantityPricesBtn: RelativeLayout? = null
    private var lblQuantityPriceIndicator: TextView? = null
    private var btnSeeQuantityPrices: Button? = null
    private var imgMarkup: ImageView? = null
    
    //  FOR LIST CELL:
    private var viewProduct: ConstraintLayout? = null
    private var viewQuantityPrices: ConstraintLayout? = null
    private var btnHideQuantityPricesView: ImageButton? = null
    private var viewQuantityPricesDetails: QuantityPricesView? = null

    //  SETUP:
    init {
        // This context is the parent's context. It is used for resources, fonts and colors, and is
        // cast to BaseActivity to reach the app delegate.
        context = parent.context
        lblPreorderDate = itemView.findViewById(R.id.lblPreorderDate)
        viewMain = itemView.findViewById(R.id.viewMain)
        imgProduct = itemView.findViewById(R.id.imgProduct)
        lblComingSoon = itemView.findViewById(R.id.lblComingSoon)
        lblName = itemView.findViewById(R.id.lblName)
        lblDiscount = itemView.findViewById(R.id.lblDiscount)
        lblPrice = itemView.findViewById(R.id.lblPrice)
        viewRating = itemView.findViewById(R.id.viewRating)
        btnWishlist = itemView.findViewById(R.id.btnWishlist)
        btnShoppingCart = itemView.findViewById(R.id.btnShoppingCart)
        lblShoppingCartItemsCount = itemView.findViewById(R.id.lblShoppingCartItemsCount)
        lblStockInfo = itemView.findViewById(R.id.lblStockInfo)
        viewQuantityPricesBtn = itemView.findViewById(R.id.viewQuantityPricesBtn)
        lblQuantityPriceIndicator = itemView.findViewById(R.id.lblQuantityPriceIndicator)
        btnSeeQuantityPrices = itemView.findViewById(R.id.btnSeeQuantityPrices)
        imgMarkup = itemView.findViewById(R.id.imgMarkup)

        // The wishlist and cart taps are attached for every type, even the types that later hide
        // these buttons.
        btnWishlist?.setOnSafeClickListener { tapChangeFavouriteStatus() }
        btnShoppingCart?.setOnSafeClickListener { tapAddToCart() }

        //  SETUP RATING BAR STAR DIMENSION:
        context.resources?.also { resources ->
            val starWidth = resources.getDimensionPixelSize(R.dimen.product_cell_star_width)
            // The star width is read as a whole pixel size from the dimension resource and passed
            // on as a float.
            viewRating?.setStarWidth(starWidth.toFloat())
        }

        //  SETUP CONSTRAINTS:
        val size: Int
        when (productCellType) {
            // The home slider hides the preorder date, cart count, rating and wishlist. It makes
            // the cart INVISIBLE, so the cart keeps its space, and lets the name use up to four
            // lines.
            VIEW_TYPE_PRODUCT_SLIDER -> {   //  PRODUCT CELL IN SLIDER ON HOME PAGE
                viewMain?.setOnSafeClickListener { tapShowProductDetails() }
                lblPreorderDate?.visibility = View.GONE
                btnShoppingCart?.visibility = View.INVISIBLE
                lblShoppingCartItemsCount?.visibility = View.GONE
                viewRating?.visibility = View.GONE
                btnWishlist?.visibility = View.GONE
                imgMarkup?.layoutParams?.height = pxFromDp(45, context)
                lblName?.maxLines = 4
                //  SET PRICE CONSTRAINTS:
                if (lblPrice != null && viewMain != null) {
                    // Cloning copies viewMain's current constraints, so only the links changed
                    // here differ when applyTo writes them back. The price is pinned to the start,
                    // end and bottom of itemView with margins of 18, 18 and 8 dp, and the cart
                    // loses its bottom constraint.
                    val set = ConstraintSet()
                    set.clone(viewMain)
                    set.connect(lblPrice!!.id, ConstraintSet.END, itemView.id, ConstraintSet.END, pxFromDp(18, context))
                    set.connect(lblPrice!!.id, ConstraintSet.START, itemView.id, ConstraintSet.START, pxFromDp(18, context))
                    set.connect(lblPrice!!.id, ConstraintSet.BOTTOM, itemView.id, ConstraintSet.BOTTOM, pxFromDp(8, context))
                    set.clear(btnShoppingCart!!.id, ConstraintSet.BOTTOM)
                    lblPrice?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    // The price label's top and left margins are zeroed on its layout params,
                    // which are then assigned back so the label uses them.
                    val layoutParams = lblPrice?.layoutParams as? ConstraintLayout.LayoutParams
                    layoutParams?.let {
                        it.topMargin = 0
                        it.leftMargin = 0

                        lblPrice?.layoutParams = it
                    }
                    set.applyTo(viewMain)
                    viewMain?.requestLayout()
                }

                //  OTHER:
                val typedValue = TypedValue()
                // The resource is read with TypedValue.float, so it has to hold a plain float
                // value. That value is cut to an Int before pxFromDp. The width is 0.7 of the
                // resulting height and is truncated again, so a 500 px height gives a 350 px wide
                // cell.
                context.resources.getValue(R.dimen.product_cell_home_slider_height, typedValue, true)
                size = pxFromDp(typedValue.float.toInt(), context)
                val w = size * 0.7
                viewMain?.layoutParams?.height = size
                viewMain?.layoutParams?.width = w.toInt()
                // The margins go on a ConstraintLayout.LayoutParams copy, which is then assigned
                // back to viewMain. If the params are of another type, the cast yields null and no
                // margin is changed.
                val mlp = viewMain?.layoutParams as? ConstraintLayout.LayoutParams
                mlp?.marginEnd = pxFromDp(8, context)
                mlp?.marginStart = pxFromDp(8, context)
                mlp?.topMargin = pxFromDp(4, context)
                mlp?.bottomMargin = pxFromDp(8, context)
                mlp?.let { layoutParams ->
                    viewMain?.layoutParams = layoutParams
                }
                imgProduct?.layoutParams?.height = pxFromDp(85, context)
            }
            VIEW_TYPE_PRODUCT_GRID -> { //  GRID CELL
                // Grid cells have a fixed height of 260 dp, a product image 110 dp tall and at
                // most two lines of name.
                viewMain?.setOnSafeClickListener { tapShowProductDetails() }
                lblName?.maxLines = 2
                viewMain?.layoutParams?.height = pxFromDp(260, context)
                imgProduct?.layoutParams?.height = pxFromDp(110, context)
            }
            VIEW_TYPE_PRODUCT_LIST -> { //  LIST CELL
                // In list cells, the tap target for details is viewProduct instead of viewMain.
                // viewMain's enabled state still gates every tap handler.
                viewProduct = itemView.findViewById(R.id.viewProduct)
                viewQuantityPrices = itemView.findViewById(R.id.viewQuantityPrices)
                btnHideQuantityPricesView = itemView.findViewById(R.id.btnHideQuantityPricesView)
                viewQuantityPricesDetails = itemView.findViewById(R.id.viewQuantityPricesDetails)

                viewProduct?.setOnSafeClickListener { tapShowProductDetails() }
                // Using the background as the outline and turning on clipToOutline makes the
                // quantity-price panel's children be cut to the rounded shape drawn just below.
                viewQuantityPrices?.outlineProvider = ViewOutlineProvider.BACKGROUND
                viewQuantityPrices?.clipToOutline = true

                viewQuantityPrices?.background = createShape(GradientDrawable(), context, 0, context.getColor(R.color.transparent), 5f)
                btnSeeQuantityPrices?.background = createShape(GradientDrawable(), context, 0, context.getColor(R.color.blue), 5f)

                lblName?.maxLines = 3
                // Whatever measure has run so far decides the result. If the name label is at most
                // 140 dp wide, the button's minimum (held in minWidth) becomes the label width less 20
                // dp; otherwise it is 140 dp. The maximum is the label width. For example, a 100
                // px label gives a minimum of 100 − pxFromDp(20).
                val width = lblName?.measuredWidth

                val minWidthCap = pxFromDp(140, context)
                //  A NARROW NAME LABEL LOWERS THE MINIMUM WIDTH BELOW THE LABEL WIDTH:
                val minWidth = if (width != null && width <= minWidthCap) {
                    width - pxFromDp(20, context)
                } else {
                    minWidthCap
                }
                width?.let { btnSeeQuantityPrices?.maxWidth = it }
                btnSeeQuantityPrices?.minWidth = minWidth
                btnSeeQuantityPrices?.setOnSafeClickListener { tapShowQuantityPrices() }
                // The hide button uses the plain setOnClickListener, while every other tap in this
                // class goes through setOnSafeClickListener.
                btnHideQuantityPricesView?.setOnClickListener { tapHideQuantityPrices() }
            }
            VIEW_TYPE_PRODUCT_RELATED_SLIDER -> {   //  RELATED PRODUCTS SLIDER CELL
                // Related-product slider cells match the grid sizes but add a fixed 182 dp width,
                // computed with the float overload of pxFromDp, and they hide the wishlist.
                viewMain?.setOnSafeClickListener { tapShowProductDetails() }
                lblName?.maxLines = 2
                viewMain?.layoutParams?.height = pxFromDp(260, context)
                viewMain?.layoutParams?.width = pxFromDp(182f, context).toInt()
                imgProduct?.layoutParams?.height = pxFromDp(110, context)
                btnWishlist?.visibility = View.GONE
            }
            else -> {}
        }

        //  COLORS:
        lblName?.apply {
            // Fonts and colors are applied after the type branch, for every type. Each label is
            // styled only if the layout has it, so list-only labels are simply skipped in grid
            // layouts.
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
            setTextColor(getThemeColor(context, R.color.smooth_black))
        }

        //  PROMO:
        lblDiscount?.apply {
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_BOLD, FontSize.Medium)
            background = createShape(GradientDrawable(), context, 0, getThemeColor(context, R.color.blue), 3f)
        }

        //  COMING SOON:
        lblComingSoon?.apply {
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
            background = createShape(GradientDrawable(), context, 0, getThemeColor(context, R.color.coming_soon_orange_80_opacity), 3f)
        }

        //  LIST CELL:
        lblStockInfo?.apply {
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        }
        lblQuantityPriceIndicator?.apply {
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }
        btnSeeQuantityPrices?.apply {
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        }

        //  GENERAL:
        lblShoppingCartItemsCount?.apply {
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        }
        lblPreorderDate?.apply {
            setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallMedium)
        }
    }

    //  CONFIG:
    fun setProductCellListener(productCellListener: ProductCellListener) {
        this.productCellListener = productCellListener
    }

    fun setRelatedProductCellListener(listener: RelatedProductCellListener) {
        this.relatedProductCellListener = listener
    }

    fun setProductSliderCellListener(productSliderCellListener: ProductSliderCellListener) {
        this.productSliderCellListener = productSliderCellListener
    }
    // Returns null when the context is not a BaseActivity or has no delegate. Callers test for ==
    // true, so null counts as background and the delayed callback does nothing.
    private fun isAppOnForeground(): Boolean? {
        return (context as? BaseActivity)?.appDelegate?.isAppOnForeground
    }

    //  SETUP CELL:
    fun setupCell(product: Product?, campaign: Campaign?) {
        // setupCell neither calls cleanup nor stores the product, so callers must do both first.
        // It only turns labels visible and sets content, and relies on cleanup to hide what this
        // product does not use.
        val discountBckgColor: Int?
        val discountTextColor: Int?

        // READ DISCOUNT COLORS FROM CAMPAIGN
        if (campaign != null) {
            //  SETUP DISCOUNT BACKGROUND:
            discountBckgColor = campaign.discountBackgroundColor?.let { bckgColor ->
                val hexBackgroundOpacity = campaign.discountBackgroundOpacity ?: 1.0
                // A missing opacity counts as 1.0 and is passed through getAlpha to form the alpha
                // component. Color.parseColor throws IllegalArgumentException for a color string
                // it cannot parse, and this applies to both campaign colors here.
                ColorUtils.setAlphaComponent(Color.parseColor(bckgColor), getAlpha(hexBackgroundOpacity))
            }

            //  SETUP DISCOUNT TEXT COLOR:
            discountTextColor = campaign.discountTextColor?.let { Color.parseColor(it) }
        }
        else {
            discountBckgColor = null
            discountTextColor = null
        }

        //  NAME:
        lblName?.text = product?.name ?: ""

        //  IMAGE:
        product?.image?.let { image ->
            imgProduct.setRemoteImage(getImageURL(image, Constants.ImageSize.Medium, "products", product.id))
        }

        //  INFLUENCER IMAGE
        product?.influencerListingImage?.let {
            // The influencer overlay is made visible only when there is an influencer image;
            // otherwise cleanup has already hidden it.
            imgMarkup?.visibility = View.VISIBLE
            imgMarkup?.setScaledRemoteImageWithoutPlaceholder(it)
        }

        //  COMING SOON PRODUCTS:
        if (product?.isComingSoon == true) {
            lblComingSoon?.visibility = View.VISIBLE
            // Coming-soon products put the stock ETA span in the price label and skip the price,
            // discount and quantity-price steps.
            val eta = product.getStockEtaSpanBuilder(context, FontSize.SmallMedium, PersonalizedFont.PT_SANS_REGULAR)
            lblPrice?.text = eta
        }

        //  NON-COMING SOON PRODUCTS:
        else {
            //  GET PRICE:
            val price = product?.price
            // This step needs both a product and a price. A list cell whose product has quantity
            // prices for a reseller shows the tier button and tier details and leaves the plain
            // price label empty. All other cases show the price and maybe a discount badge.
            if (product != null && price != null) {
                //  LIST CELL:
                if (productCellType == VIEW_TYPE_PRODUCT_LIST && product.hasQuantityPricesAndUserIsReseller()) {
                    viewQuantityPricesBtn?.visibility = View.VISIBLE
                    lblQuantityPriceIndicator?.text = product.getQuantityPricesPriceIndicatorSpan(context)
                    val qp = product.getCurrentQuantityPrice((context as? BaseActivity)?.appDelegate)
                    viewQuantityPricesDetails?.createQuantityPricesViews(price, qp)
                }

                //  OTHER TYPES OF CELLS:
                else {
                    //  PRICE:
                    lblPrice?.text = price.getCellPriceSpannableString(context)

                    //  DISCOUNT:
                    price.getDiscountSpannableString(context, discountTextColor ?: Color.WHITE, FontSize.MediumBig, productCellType == VIEW_TYPE_PRODUCT_SLIDER)?.let { discountSpan ->
                        lblDiscount?.visibility = View.VISIBLE
                        lblDiscount?.text = discountSpan

                        //  SIZE:
                        val text = SpannableString("-99%")
                        text.setPersonalizedFont(context, FontSize.Medium, PersonalizedFont.PT_SANS_BOLD)
                        val width = text.getTextWidth().toInt()
                        val padding = 12

                        lblDiscount?.layoutParams?.width = pxFromDp(width + padding, context)

                        if (campaign != null) {
                            lblDiscount?.layoutParams?.height = pxFromDp(width + padding, context)
                        }
                        else {
                            lblDiscount?.layoutParams?.height = pxFromDp(25, context)
                        }

                        //  BCKG:
                        lblDiscount?.background = createShape(GradientDrawable(), context, 0, discountBckgColor ?: getThemeColor(context, R.color.blue), 3f)
                    }
                }
            }
        }
    }

    //  SETUP COMMON CELL (HOME PAGE SLIDER):
    fun setupSliderCell(product: Product?, campaign: Campaign?) {
        // The slider bind stores no position and no related tag, and it skips the wishlist, cart,
        // rating and animation steps that setupRecyclerCell adds.
        cleanup()
        this.product = product
        setupCell(product, campaign)
    }

    //  SETUP RECYCLER CELL:
    fun setupRecyclerCell(product: Product?, position: Int?, campaign: Campaign?, relatedProductsViewTag: ProductSliderViewType? = null) {
        // The order matters: cleanup resets the reused views, the fields are stored for later
        // taps, and setupCell draws the shared content before the recycler-only steps below.
        cleanup()
        this.product = product
        this.position = position
        setupCell(product, campaign)

        //  TAG:
        this.relatedProductsViewTag = relatedProductsViewTag

        //  COLORS:
        // READ SHOPPING CART IMG URL AND COUNT COLORS FROM CAMPAIGN
        val shoppingCartImgUrl: String?
        val cartImgTextColor: String?
        val cartImgBackgroundColor: String?
        if (campaign != null) {
            // These campaign values replace the cart icon and the colors of the cart count badge.
            // Null values fall back to the local drawable and theme colors below.
            shoppingCartImgUrl = campaign.imgShoppingCart
            cartImgTextColor = campaign.shoppingCartCountTextColor
            cartImgBackgroundColor = campaign.shoppingCartCountBackgroundColor
        }
        else {
            shoppingCartImgUrl = null
            cartImgTextColor = null
            cartImgBackgroundColor = null
        }

        //  WISHLIST HEART & SHOPPING CART IMAGE:
        if (product?.isFavourite != null) {
            // The heart is set only when isFavourite is known; for null, the outline heart from
            // cleanup stays.
            btnWishlist?.setImageResource(
                if (product.isFavourite == true)
                    R.drawable.icon_heart_red
                else
                    R.drawable.icon_heart_outline_gray
            )
            // The explode or implode animation plays once. After 1000 ms the listener is asked to
            // reset the flag for the product captured here, not for whatever product is bound by
            // then, and only while the app is in the foreground.
            if (product.shouldDisplayWishlistAnimation == true) {
                if (product.isFavourite == true) {
                    btnWishlist?.performExplodeAnimation()
                } else {
                    btnWishlist?.performImplodeAnimation()
                }
                Handler(Looper.getMainLooper()).postDelayed({
                    if ((isAppOnForeground() == true)) {
                        productCellListener?.resetAnimation(product)
                    }
                }, 1000)
            }
        }

        // STOCK INFO, FOR LIST CELL TYPE:
        if (productCellType == VIEW_TYPE_PRODUCT_LIST) {
            // List cells show the stock text and color from the product, and each part is applied
            // only when present.
            val tc = product?.getStockTextAndColor(context)
            tc?.first?.let { lblStockInfo?.text = it }
            tc?.second?.let { lblStockInfo?.setTextColor(it) }
        }

        //  CART:
        if ((product?.isBuyable == true)) {
            if (product.isPreorder == true) {
                btnShoppingCart?.setImageResource(R.drawable.icon_preorder_cart)
            }
            else {
                if (shoppingCartImgUrl != null) {
                    btnShoppingCart?.setScaledRemoteImage(shoppingCartImgUrl, R.drawable.icon_shopping_cart_blue)
                }
                else {
                    btnShoppingCart?.setImageResource(R.drawable.icon_shopping_cart_blue)
                }
            }
        }
        else {
            btnShoppingCart?.setImageResource(R.drawable.icon_notification_grey)
        }

        //  CART ITEMS COUNT:
        val quantity = product?.quantity ?: 0
        // The count badge is shown only for a quantity above zero; otherwise cleanup has already
        // hidden and emptied it.
        if (quantity > 0) {
            val textColor = cartImgTextColor?.let { Color.parseColor(it) } ?: getThemeColor(context, R.color.white)
            val backgroundColor = cartImgBackgroundColor?.let { Color.parseColor(it) } ?: getThemeColor(context, R.color.orange)

            //  TEXT:
            val text = SpannableStringBuilder((product?.quantity ?: 0).toString())
            text.setPersonalizedFont(context, FontSize.Midget)
            setTextColor(text, textColor)

            //  SIZE:
            val padding = 6
            val minSize = 15f
            var size = text.getTextWidth() + padding
            if (size < minSize) size = minSize

            lblShoppingCartItemsCount?.visibility = View.VISIBLE

            //  SET TEXT:
            lblShoppingCartItemsCount?.text = text

            //  SET SIZE:
            lblShoppingCartItemsCount?.layoutParams?.width = pxFromDp(size.toInt(), context)
            lblShoppingCartItemsCount?.layoutParams?.height = pxFromDp(size.toInt(), context)

            //  SET BACKGROUND:
            lblShoppingCartItemsCount?.background = createShape(GradientDrawable(), context, 1, backgroundColor, (size / 2), 1, textColor)
        }

        //  RATING:
        if (product?.isPreorder == true) {
            product.preOrderArrivalDate?.let { preOrderArrivalDate ->
                //  LIST CELL:
                if (productCellType == VIEW_TYPE_PRODUCT_LIST) {
                    viewRating?.visibility = View.GONE
                    lblStockInfo?.setTextColor(getThemeColor(context, R.color.blue))
                    lblStockInfo?.text = context.getString(R.string.delivery_starting_from_, preOrderArrivalDate)
                    lblStockInfo?.textSize = FontSize.Medium.value.toFloat()
                    lblStockInfo?.setLines(2)
                }

                //  OTHER CELL TYPES:
                if ((productCellType == VIEW_TYPE_PRODUCT_GRID)
                    || (productCellType == VIEW_TYPE_PRODUCT_RELATED_SLIDER)) {
                    viewRating?.visibility = View.GONE
                    lblPreorderDate?.visibility = View.VISIBLE

                    //  SET TEXT:
                    lblPreorderDate?.text = context.getString(R.string.delivery_starting_from_, preOrderArrivalDate)
                }
            } ?: run {
                if (productCellType == VIEW_TYPE_PRODUCT_GRID) {
                    lblPreorderDate?.visibility = View.VISIBLE
                    val tc = product.getStockTextAndColor(context)
                    tc.first?.let { lblPreorderDate?.text = it }
                    tc.second?.let { lblPreorderDate?.setTextColor(it) }
                }
            }
        }
        else {
            // Here the rating is made visible for every type, the slider type included. The value
            // is set only when the product has a rating; otherwise resetRating from cleanup holds
            // for non-slider types.
            viewRating?.visibility = View.VISIBLE
            product?.rating?.let {
                viewRating?.setRating(it.toDouble())
            }

            //  STOCK INFO, FOR GRID CELL TYPE:
            if (productCellType == VIEW_TYPE_PRODUCT_GRID) {
                lblPreorderDate?.visibility = View.VISIBLE

                val tc = product?.getStockTextAndColor(context)
                tc?.first?.let { lblPreorderDate?.text = it }
                tc?.second?.let { lblPreorderDate?.setTextColor(it) }
            }
        }

        //  LIST CELL:
        if (productCellType == VIEW_TYPE_PRODUCT_LIST) {
            //  PRICE FOR RESELLERS:
            if (product?.isComingSoon != true
                && product?.hasQuantityPricesAndUserIsReseller() == true
                && product.isPresentingQuantityPrices == true) {
                viewProduct?.visibility = View.GONE
                viewQuantityPrices?.visibility = View.VISIBLE
                val moveBackXConst = viewProduct?.let { pxFromDp(it.measuredWidth.toFloat(), context) } ?: 0f
                viewProduct?.translationX = moveBackXConst * -1
                viewQuantityPrices?.translationX = 0f
            }

            //  STANDARD PRICE:
            else {
                viewQuantityPrices?.visibility = View.GONE
                viewProduct?.visibility = View.VISIBLE
                viewProduct?.translationX = 0f
                viewQuantityPrices?.translationX = viewProduct?.let { pxFromDp(it.measuredWidth.toFloat(), context) } ?: 0f
            }
        }

        //  ADD TO CART ANIMATION:
        if (product?.shouldDisplayAddToCartAnimation == true) {
            // After 1000 ms, and only while in the foreground, the main listener is told to reset
            // the flag. The related listener is also told when a related tag is set.
            btnShoppingCart?.performExplodeAnimation()

            Handler(Looper.getMainLooper()).postDelayed({
                if (isAppOnForeground() == true) {
                    productCellListener?.resetAnimation(product)
                    relatedProductsViewTag?.let { relatedProductCellListener?.resetAnimation(product, it) }
                }
            }, 1000)
        }
    }

    //  CLEAN UP THE ELEMENTS INSIDE THE CELL:
    private fun cleanup() {
        // Holders are reused, so every label, visibility, image and size that setup may change is
        // put back to a neutral state before the next product is drawn.
        lblComingSoon?.visibility = View.GONE
        lblDiscount?.visibility = View.GONE
        lblPreorderDate?.visibility = View.GONE
        lblShoppingCartItemsCount?.visibility = View.GONE
        lblName?.text = ""
        lblPrice?.text = ""
        lblDiscount?.text = ""
        lblShoppingCartItemsCount?.text = ""
        lblStockInfo?.text = ""
        lblPreorderDate?.text = ""
        lblStockInfo?.setLines(1)
        lblStockInfo?.textSize = FontSize.SmallMedium.value.toFloat()

        // Clearing with Glide cancels any pending load on this view, so an earlier product's image
        // cannot arrive after rebinding. The placeholder is then shown.
        imgProduct?.let { Glide.with(context).clear(it) }
        imgProduct?.setImageResource(R.drawable.placeholder)
        imgMarkup?.visibility = View.GONE

        btnWishlist?.setImageResource(R.drawable.icon_wishlist_empty_big)
        // Plain color backgrounds replace the rounded shapes; setup draws the shapes again only
        // when it shows these labels.
        lblShoppingCartItemsCount?.setBackgroundColor(getThemeColor(context, R.color.orange))
        lblDiscount?.setBackgroundColor(getThemeColor(context, R.color.blue))

        // Slider cells are skipped so their rating stays hidden, as init left it.
        if (productCellType != VIEW_TYPE_PRODUCT_SLIDER) {
            viewRating?.resetRating()
            viewRating?.visibility = View.VISIBLE
        }

        if (productCellType == VIEW_TYPE_PRODUCT_LIST) {
            viewQuantityPricesBtn?.visibility = View.GONE
            viewQuantityPricesDetails?.removeAllViews()
        }

        btnWishlist?.setImageResource(R.drawable.icon_heart_outline_gray)
    }

    // PERFORM ACTIONS:
    private fun tapShowProductDetails() {
        // A tap with no bound product, or while viewMain is disabled or missing, is ignored.
        // Otherwise all three listener kinds are told, each with the arguments its interface
        // takes.
        val product = this.product ?: return
        if (viewMain?.isEnabled == true) {
            productSliderCellListener?.showProductDetails(product)
            productCellListener?.showProductDetails(product, position)
            relatedProductCellListener?.showProductDetails(product, position)
        }
    }

    // Only productCellListener handles favourites. With no bound product it is asked to show the
    // incomplete-data message instead.
    private fun tapChangeFavouriteStatus() {
        if (viewMain?.isEnabled == true) {
            product?.let {
                productCellListener?.changeFavouriteStatus(it, position)
            } ?: productCellListener?.requestShowMessage(context.getString(R.string.cannot_perform_action_incomplete_data))
        }
    }

    // A bound product goes to the main listener with its position, and to the related listener
    // with the tag when a tag is set. With no product, both listeners get the same incomplete-data
    // message.
    private fun tapAddToCart() {
        if (viewMain?.isEnabled == true) {
            val product = this.product
            if (product != null) {
                productCellListener?.addToShoppingCart(product, position)
                relatedProductsViewTag?.let { relatedProductCellListener?.addToShoppingCart(product, it) }
            } else {
                val msg = context.getString(R.string.cannot_perform_action_incomplete_data)
                productCellListener?.requestShowMessage(msg)
                relatedProductCellListener?.requestShowMessage(msg)
            }
        }
    }

    // Slides the product view left by its measured width while the quantity-price panel slides in
    // from that offset to 0. After 500 ms, while in the foreground, the shown state is saved on
    // the product so setupRecyclerCell can restore it on rebind.
    private fun tapShowQuantityPrices() {
        if (viewMain?.isEnabled == true) {
            //  PRODUCT VIEW:
            val moveLeftXConst = viewProduct?.measuredWidth?.toFloat() ?: 0f
            viewProduct?.let { v ->
                v.animateXTranslation(0, 0f, -moveLeftXConst)
            }

            //  QUANTITY PRICES VIEW:
            viewQuantityPrices?.let { v ->
                v.animateXTranslation(0, moveLeftXConst, 0f)
            }

            //  ADD STATE TO MODEL THAT THIS PRODUCT IS DISPLAYING QUANTITY PRICES:
            Handler(Looper.getMainLooper()).postDelayed({
                if ((isAppOnForeground() == true)) {
                    product?.let {
                        productCellListener?.setIsDisplayingQuantityPricesState(it, true)
                    }
                }
            }, 500)
        }
    }

    // This is the reverse of tapShowQuantityPrices: the product view returns from minus its width
    // to 0, the panel moves out to plus that width, and the hidden state is saved after 500 ms.
    private fun tapHideQuantityPrices() {
        if (viewMain?.isEnabled == true) {
            //  PRODUCT VIEW:
            val moveRightXConst = viewProduct?.measuredWidth?.toFloat() ?: 0f
            viewProduct?.let { v ->
                v.animateXTranslation(0, -moveRightXConst, 0f)
            }

            //  QUANTITY PRICES VIEW:
            viewQuantityPrices?.let { v ->
                v.animateXTranslation(0, 0f, moveRightXConst)
            }

            //  ADD STATE TO MODEL THAT THIS PRODUCT IS NOT DISPLAYING QUANTITY PRICES:
            Handler(Looper.getMainLooper()).postDelayed({
                if ((isAppOnForeground() == true)) {
                    product?.let {
                        productCellListener?.setIsDisplayingQuantityPricesState(it, false)
                    }
                }
            }, 500)
        }
    }
}
