/*
 * Builds a horizontal strip of quantity-price tiers inside this ConstraintLayout, with one tile
 * per entry of price.quantityPrices, each coloured by how its quantity compares with the current
 * step's quantity. createQuantityPricesViews can add a title, then adds a container and walks the
 * tiers in order, adding each tile and a thin separator after every tile but the last. A single
 * ConstraintSet is reused throughout. Before each change it is cloned from the layout it will be
 * applied to, so every connection builds on that layout's current constraints. Tiles and
 * separators are linked start-to-end into one horizontal chain spanning the container.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.models.Price

class QuantityPricesView(context: Context, attrs: AttributeSet?, defStyleAttr: Int): ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Only the "quantity" value of currentStepQuantityPrice is read. isForProductDetails adds the
     * title, the outer margins, the border and the rounded end tiles.
     */
    fun createQuantityPricesViews(price: Price, currentStepQuantityPrice: Map<String, Double>?, isForProductDetails: Boolean = false) {
        // With no tiers, nothing at all is added to the view.
        val quantityPrices = price.quantityPrices ?: return
        displayLogMessage("QuantityPrices", "$currentStepQuantityPrice")

        val constraintSet = ConstraintSet()
        var topMarginContainer = 0
        var endAndStartMargin = 0
        var bottomMarginContainer = 0
        // In product-details mode the title occupies the top, so the container is pushed 30dp down
        // and given 1dp insets. Otherwise these margins stay 0 and the container fills the view.
        if (isForProductDetails) {
            val textViewTitile = TextView(context).also {
                it.id = View.generateViewId()
                it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.SmallBig)
                it.setTextColor(context.getThemeColor(R.color.dark_grey))
                it.gravity = Gravity.START
                it.text = context.getString(R.string.quantitative_price)
            }
            topMarginContainer = 30.pxFromDp(context)
            endAndStartMargin = 1.pxFromDp(context)
            bottomMarginContainer = 20.pxFromDp(context)
            // A width of 0 is MATCH_CONSTRAINT, so the title spans between the two parent edges
            // connected below.
            this.addView(textViewTitile, 0, 15.pxFromDp(context))
            constraintSet.clone(this)
            constraintSet.connect(textViewTitile.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(textViewTitile.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.connect(textViewTitile.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 10.pxFromDp(context))
            constraintSet.applyTo(this)
        }


        var previousSeparator: View? = null
        val quantityPricesContainer = ConstraintLayout(context).also {
            it.id = View.generateViewId()
            it.outlineProvider = ViewOutlineProvider.BACKGROUND
            it.clipToOutline = true
        }
        // A size of 0 by 0 lets the four edge connections below decide both dimensions. Views are
        // added before the set is cloned and applied because applyTo only updates children already
        // in the layout.
        this.addView(quantityPricesContainer, 0, 0)
        constraintSet.clone(this)
        constraintSet.connect(quantityPricesContainer.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(quantityPricesContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(quantityPricesContainer.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, topMarginContainer)
        constraintSet.connect(quantityPricesContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, bottomMarginContainer)
        constraintSet.applyTo(this)

        if (isForProductDetails) {
            // The grey 1px stroke and 5f radius form the outline, and the clipToOutline set above
            // clips the tiles to these rounded corners.
            quantityPricesContainer.background = GradientDrawable().createShape(context, 0, context.getThemeColor(R.color.white), 5f, 1, context.getThemeColor(R.color.medium_grey))
        }


        quantityPrices.forEachIndexed { index, entry ->
            val quantityPriceValue = if (entry.containsKeyAndIsNotNull("quantity")) entry["quantity"] ?: 0.0 else 0.0
            // A missing or null quantity counts as 0.0, and a 0.0 on either side later suppresses
            // the arrow.
            val currentStepQuantityPriceValue = if (currentStepQuantityPrice != null && currentStepQuantityPrice.containsKeyAndIsNotNull("quantity")) currentStepQuantityPrice["quantity"] ?: 0.0 else 0.0
            // Tiers below the current quantity get light blue, tiers above it get dark blue, and
            // the matching tier gets plain blue. For example, a current quantity of 10 with tiers
            // 5, 10 and 20 gives light blue, blue and dark blue.
            val statusColor = when {
                currentStepQuantityPriceValue > quantityPriceValue -> context.getThemeColor(R.color.light_blue)
                currentStepQuantityPriceValue < quantityPriceValue -> context.getThemeColor(R.color.dark_blue)
                else -> context.getThemeColor(R.color.blue)
            }

            val containerItemView = ConstraintLayout(context).also {
                it.id = View.generateViewId()
                it.setBackgroundColor(context.getThemeColor(R.color.white))
            }

            val textViewQuantity = TextView(context).also {
                it.id = View.generateViewId()
                it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
                it.setTextColor(context.getThemeColor(R.color.white))
                it.setBackgroundColor(statusColor)
                it.gravity = Gravity.CENTER
                // The quantity is truncated to an integer, so both 10.0 and 10.9 show "≥ 10".
                it.text = String.format("≥ %d", quantityPriceValue.toInt())
            }

            val textViewQuantityPrice = TextView(context).also {
                it.id = View.generateViewId()
                it.gravity = Gravity.CENTER
                // The negative top padding pulls the price text up toward the 40dp quantity band
                // above it.
                it.setPadding(0, (-25).pxFromDp(context), 0, 0)
                val priceValue = if (entry.containsKey("price")) entry["price"] ?: 0.0 else  0.0
                // Only the last tier of a minimum price is drawn on a coloured background, which
                // is set further down, so its price is white. Every other price is dark on the
                // white tile.
                val textColor = context.getThemeColor(if (index == quantityPrices.size - 1 && price.isMinPrice == true) R.color.white else R.color.smooth_black)
                it.text = Price.getPriceSpan(priceValue, Triple(context, FontSize.Medium, PersonalizedFont.PT_SANS_REGULAR), textColor, append = " ${price.currency
                    ?: "LEI"}")
            }

            containerItemView.addView(textViewQuantity, 0, 40.pxFromDp(context))
            containerItemView.addView(textViewQuantityPrice, 0, 0)

            quantityPricesContainer.addView(containerItemView, 0, 0)
            constraintSet.clone(containerItemView)
            constraintSet.connect(textViewQuantity.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(textViewQuantity.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(textViewQuantity.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.constrainDefaultWidth(textViewQuantity.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.applyTo(containerItemView)


            // Arrow under the step that matches the current quantity
            if (quantityPriceValue != 0.0 && currentStepQuantityPriceValue != 0.0) {
                // This is skipped for a minimum price, whose last tier is marked by the VIP tile
                // instead.
                if (quantityPriceValue == currentStepQuantityPriceValue && price.isMinPrice != true) {
                    val arrowView = ArrowView(context, statusColor).also {
                        it.id = View.generateViewId()
                    }

                    containerItemView.addView(arrowView)
                    constraintSet.clone(containerItemView)
                    constraintSet.connect(arrowView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                    constraintSet.connect(arrowView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                    // The 40dp top margin puts the arrow directly under the 40dp quantity band,
                    // drawn in the tier's status colour.
                    constraintSet.connect(arrowView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 40.pxFromDp(context))
                    constraintSet.constrainHeight(arrowView.id, 16.pxFromDp(context))
                    constraintSet.applyTo(containerItemView)
                }
            }


            // The last tier of a minimum price becomes a VIP tile. It is filled with the status
            // colour, which is plain blue here because the values are equal, when it is the
            // current step, and with accent grey otherwise.
            if (index == quantityPrices.size - 1 && price.isMinPrice == true) {
                if (currentStepQuantityPriceValue == quantityPriceValue) {
                    textViewQuantity.setBackgroundColor(statusColor)
                    textViewQuantityPrice.setBackgroundColor(statusColor)
                } else {
                    textViewQuantity.setBackgroundColor(context.getThemeColor(R.color.accent_grey))
                    textViewQuantityPrice.setBackgroundColor(context.getThemeColor(R.color.accent_grey))
                }

                val textViewVipStatus = TextView(context).also {
                    it.id = View.generateViewId()
                    it.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
                    it.setTextColor(context.getThemeColor(R.color.white))
                    it.gravity = Gravity.CENTER_HORIZONTAL
                    it.text = context.getString(R.string.VIP)
                }

                containerItemView.addView(textViewVipStatus, 0, ViewGroup.LayoutParams.WRAP_CONTENT)
                constraintSet.clone(containerItemView)
                constraintSet.connect(textViewVipStatus.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                constraintSet.connect(textViewVipStatus.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.connect(textViewVipStatus.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 15.pxFromDp(context))
                constraintSet.applyTo(containerItemView)
            }


            var separator: View? = null
            // Every tile except the last gets a separator after it, so n tiers produce n-1
            // separators.
            if (index < quantityPrices.size - 1) {
                separator = View(context).also {
                    it.id = View.generateViewId()
                    it.setBackgroundColor(context.getThemeColor(R.color.medium_grey))
                }

                // The line is 1dp wide and 94dp tall and sits 4dp above the container's bottom.
                // Linking its start to the tile's end and the tile's end back to its start makes
                // the pair chained, which is what lays the tiles out side by side.
                quantityPricesContainer.addView(separator, 1.pxFromDp(context), 94.pxFromDp(context))
                constraintSet.clone(quantityPricesContainer)
                constraintSet.connect(separator.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 4.pxFromDp(context))
                constraintSet.connect(separator.id, ConstraintSet.START, containerItemView.id, ConstraintSet.END)
                constraintSet.connect(containerItemView.id, ConstraintSet.END, separator.id, ConstraintSet.START)
                constraintSet.constrainHeight(separator.id, 94.pxFromDp(context))
                constraintSet.applyTo(quantityPricesContainer)
            }


            constraintSet.clone(containerItemView)
            // The price fills the tile from 1dp below the quantity band down to the bottom,
            // stretching between these connections as MATCH_CONSTRAINT.
            constraintSet.connect(textViewQuantityPrice.id, ConstraintSet.TOP, textViewQuantity.id, ConstraintSet.BOTTOM, 1.pxFromDp(context))
            constraintSet.connect(textViewQuantityPrice.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(textViewQuantityPrice.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            constraintSet.connect(textViewQuantityPrice.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            constraintSet.constrainDefaultHeight(textViewQuantityPrice.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.constrainDefaultWidth(textViewQuantityPrice.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.applyTo(containerItemView)


            constraintSet.clone(quantityPricesContainer)
            // In product-details mode the 1dp margins keep the tiles inside the container's
            // border. Otherwise the margins are 0.
            constraintSet.connect(containerItemView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, endAndStartMargin)
            constraintSet.connect(containerItemView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, endAndStartMargin)

            // Chain this item after the separator added by the previous item
            val previous = previousSeparator
            // The first tile anchors the chain to the container's start. Each later tile attaches
            // to the separator stored by the previous iteration, with links in both directions.
            if (previous == null) {
                constraintSet.connect(containerItemView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, endAndStartMargin)
            } else {
                constraintSet.connect(containerItemView.id, ConstraintSet.START, previous.id, ConstraintSet.END)
                constraintSet.connect(previous.id, ConstraintSet.END, containerItemView.id, ConstraintSet.START)
            }

            // Closing the chain at the container's end lets the zero-width tiles share its width
            // evenly. For example, three tiers each get about a third, less the two 1dp
            // separators.
            if (index == quantityPrices.size - 1) {
                constraintSet.connect(containerItemView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, endAndStartMargin)
            }
            constraintSet.applyTo(quantityPricesContainer)

            if (isForProductDetails) {
                containerItemView.apply {
                    outlineProvider = ViewOutlineProvider.BACKGROUND
                    clipToOutline = true
                    // These shapes replace the tile's white fill with a transparent one, so the
                    // container's white shows through. With a single tier, index 0 is also the
                    // last index, but only the first branch runs, so a lone tile gets just its
                    // left corners.
                    when (index) {
                        0 -> background = GradientDrawable().createShape(context, 0, backgroundColor = context.getThemeColor(R.color.transparent),
                            cornerRadius = 5f,
                            corners = arrayOf(Constants.Corners.TopLeft, Constants.Corners.BottomLeft))
                        quantityPrices.size - 1 -> background = GradientDrawable().createShape(context, 0, backgroundColor = context.getThemeColor(R.color.transparent),
                            cornerRadius = 5f,
                            corners = arrayOf(Constants.Corners.TopRight, Constants.Corners.BottomRight))
                    }
                }
            }

            // This separator is kept for the next tile's start connection. For the last tile it is
            // null, but no later iteration reads it.
            previousSeparator = separator
        }
    }
}
