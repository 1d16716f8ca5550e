package ro.talnelor.evercloud.modules.products_listing

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getImageURL
import ro.talnelor.evercloud.custom_toolbox.getTextWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.getThemeDrawable
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.custom_toolbox.custom_cells.RelatedProductCellListener
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.products_listing.listeners.ProductImageListener

class ProductDetailsFragment :
    BaseFragment(),
    ProductImageListener,
    RelatedProductCellListener {
    private var product: Product? = null

    /**
     * This rebuilds all variant rows from the current product on every call. Earlier rows are
     * removed first, so repeated calls do not stack duplicates.
     */
    private fun setVariantsViews() {
        binding?.viewProductVariants?.let { viewProductVariants ->
            binding?.viewMain?.let { viewMain ->  // builds the added items with correct id so that the ConstraintSet would work
                // remove all the views except the divider
                var index = 0
                // The index only advances past a kept view. Removing a child shifts the later ones
                // down into the same slot, so advancing after a removal would skip a view.
                while (index < viewProductVariants.childCount) {
                    val view = viewProductVariants.getChildAt(index)
                    var shouldApply = true
                    view?.let {
                        if (view.id != R.id.viewProductVariantsDivider) {
                            viewProductVariants.removeView(view)
                            shouldApply = false
                        }
                    }

                    if (shouldApply)
                        index++
                }

                // The divider is hidden first, so it stays hidden when the product is null, has no
                // variants, or none has a name.
                binding?.viewProductVariantsDivider?.visibility = View.GONE
                product?.variants?.let { variants ->
                    if (variants.count { !it.name.isNullOrEmpty() } != 0) {
                        binding?.viewProductVariantsDivider?.visibility = View.VISIBLE
                        context?.let { context ->
                            var accumulatedHeights = 0
                            variants.forEachIndexed { variantIdx, variant ->
                                variant.name?.let { variantName ->
                                    variant.options?.let { options ->
                                        if (variantName.isNotEmpty() && options.isNotEmpty()) {
                                            // Every row after list index 0 is pushed down an extra
                                            // 10 dp. The index counts skipped variants too, so
                                            // this depends on position in the list, not on how
                                            // many rows were built.
                                            accumulatedHeights += if (variantIdx != 0) 10 else 0

                                            val variantView = ConstraintLayout(context).apply { // this will be the main vieww
                                                id = View.generateViewId()
                                                // Rows use a grey background while each option cell
                                                // is transparent, so the option shapes stand out
                                                // against the row.
                                                setBackgroundColor(getThemeColor(context, R.color.medium_grey))
                                                layoutParams =
                                                    ConstraintLayout.LayoutParams(
                                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                                                    )
                                            }

                                            val variantNameTV = TextView(context).apply {
                                                id = View.generateViewId()

                                                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                                                gravity = Gravity.START
                                                setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.MediumBig)

                                                setTextColor(getThemeColor(context, R.color.smooth_black))
                                                setLines(1)
                                                // A colon is always appended, so the label reads
                                                // "name:".
                                                text = "${variant.name ?: ""}:"
                                            }

                                            val scrollView = HorizontalScrollView(context).apply {
                                                id = View.generateViewId()
                                                tag = variantIdx

                                                isSmoothScrollingEnabled = true
                                                isHorizontalScrollBarEnabled = false
                                                layoutParams =
                                                    ConstraintLayout.LayoutParams(
                                                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                                                        ConstraintLayout.LayoutParams.WRAP_CONTENT
                                                    )
                                            }

                                            val horizontalLayout = LinearLayout(context).apply {
                                                layoutParams =
                                                    LinearLayout.LayoutParams(
                                                        LinearLayout.LayoutParams.WRAP_CONTENT,
                                                        LinearLayout.LayoutParams.MATCH_PARENT
                                                    )
                                                orientation = LinearLayout.HORIZONTAL
                                            }

                                            // The LinearLayout is the single direct child of the
                                            // HorizontalScrollView, which accepts only one child.
                                            // All options go into it.
                                            scrollView.addView(horizontalLayout)

                                            // adding created view hierarchy to the views
                                            variantView.addView(variantNameTV)
                                            variantView.addView(scrollView)

                                            viewProductVariants.addView(variantView)

                                            // place the row below the previous ones, spanning its parent
                                            ConstraintSet().apply {
                                                // The current constraints of the divider and earlier
                                                // rows are cloned first, so applying this set does
                                                // not lose their placement.
                                                clone(viewProductVariants)
                                                // The row top is offset from the parent top by the
                                                // sum of all earlier rows instead of chaining to the
                                                // previous row.
                                                connect(variantView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(accumulatedHeights, context))
                                                connect(variantView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                                connect(variantView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                                            }.applyTo(viewProductVariants)

                                            // This holds the value for the last option only. In a
                                            // mix of image and text options, the row height
                                            // follows whichever kind comes last.
                                            var scrollViewHeight = 35 // we set this later

                                            // NOW SETTING CONSTRAINTS
                                            // constraints of the name and the scroll view, applied once the options are added
                                            val variantConstraintSet = ConstraintSet()
                                            // This set is built empty rather than cloned and is
                                            // only applied once all options are processed. The
                                            // scroll view height is known only after the last
                                            // option is measured.
                                            variantConstraintSet.apply {
                                                val realAccumulatedHeigth = 15
                                                connect(variantNameTV.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(realAccumulatedHeigth, context))
                                                connect(variantNameTV.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(24, context))
                                                // The name is fixed at 25 dp high, 15 dp from the
                                                // row top, and the scroll view sits 10 dp below it.
                                                // These three numbers make up the +50 used for the
                                                // next row offset.
                                                constrainHeight(variantNameTV.id, pxFromDp(25, context))

                                                connect(scrollView.id, ConstraintSet.TOP, variantNameTV.id, ConstraintSet.BOTTOM, pxFromDp(10, context))
                                                connect(scrollView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                                                connect(scrollView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                                            }

                                            //NOW THE OPTIONS
                                            var selectedOption: View? = null

                                            // This is a running estimate of the option row width
                                            // in dp: 10 at the start, each image option adds 80,
                                            // each text option adds max(text width + 20, 65), and
                                            // every option adds 16 spacing. For two text options
                                            // measuring 30 and 70, the total is 10 + 65 + 16 + 90
                                            // + 16 = 197.
                                            var horizontalViewsWidth = 10
                                            options.forEachIndexed { optionIdx, option ->
                                                var optionHeigth = 35
                                                val optionView = ConstraintLayout(context).apply { // this will be the main vieww
                                                    id = View.generateViewId()
                                                    tag = optionIdx
                                                    setBackgroundColor(getThemeColor(context, R.color.transparent))
                                                    // Only the first option gets a 10 dp left padding.
                                                    // Every option gets 16 dp right padding, which
                                                    // separates the cells.
                                                    setPadding(10.takeIf { optionIdx == 0 }?.let { pxFromDp(it, context) } ?: 0,0, // with or without left margin
                                                        pxFromDp(16, context), 0
                                                    )
                                                    setOnClickListener {
                                                        tapProductVariant(option)
                                                    }
                                                }

                                                val variantOptionTV = TextView(context).apply {
                                                    id = View.generateViewId()

                                                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                                                    gravity = Gravity.CENTER
                                                    setPersonalizedFont(this, PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
                                                    setLines(1)

                                                    text = option.value ?: ""
                                                    layoutParams =
                                                        ConstraintLayout.LayoutParams(
                                                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                                                        )

                                                    setTextColor(
                                                        getThemeColor(context, R.color.blue.takeIf {
                                                            option.isSelected == true
                                                        } ?: R.color.dark_grey))
                                                }

                                                // throw in additional imageview
                                                if (option.image != null) {
                                                    val variantImageView = ImageView(context).apply {
                                                        id = View.generateViewId()
                                                        elevation = 4f
                                                        setBackgroundColor(getThemeColor(context, R.color.dark_blue))
                                                        setImageResource(R.drawable.placeholder)
                                                        setPadding(pxFromDp(5, context), pxFromDp(5, context), pxFromDp(5, context), pxFromDp(5, context))

                                                        // If no URL can be built, the placeholder set above
                                                        // stays visible.
                                                        option.image?.let { strData ->
                                                            getImageURL(
                                                                strData,
                                                                Constants.ImageSize.Small,
                                                                "products",
                                                                option.productId
                                                            )?.let { url ->
                                                                setRemoteImage(this, url)
                                                            }
                                                        }
                                                        // The border uses the same selection rule as the
                                                        // text: blue when selected, otherwise
                                                        // variant_border_grey.
                                                        background = createShape(
                                                            GradientDrawable(), context, 0, getThemeColor(context, R.color.white),
                                                            5f, 1,
                                                            getThemeColor(context,
                                                                R.color.blue.takeIf {
                                                                    option.isSelected == true
                                                                } ?: R.color.variant_border_grey)) as Drawable
                                                    }

                                                    optionView.addView(variantImageView)
                                                    optionView.addView(variantOptionTV)

                                                    ConstraintSet().apply {
                                                        clone(optionView)

                                                        // An image option is 35 + 86 = 121 dp high: an 80 dp
                                                        // image, a 10 dp gap, a 25 dp label and a 5 dp
                                                        // bottom margin. The scroll view for such a row is
                                                        // 121 + 20 = 141 dp.
                                                        optionHeigth += 86
                                                        horizontalViewsWidth += 80
                                                        connect(variantImageView.id, ConstraintSet.START, optionView.id, ConstraintSet.START, pxFromDp(3, context))
                                                        connect(variantImageView.id, ConstraintSet.END, optionView.id, ConstraintSet.END, pxFromDp(3, context))
                                                        connect(variantImageView.id, ConstraintSet.TOP, optionView.id, ConstraintSet.TOP)
                                                        constrainHeight(variantImageView.id, pxFromDp(80, context))
                                                        constrainWidth(variantImageView.id, pxFromDp(80, context))

                                                        connect(variantOptionTV.id, ConstraintSet.START, optionView.id, ConstraintSet.START)
                                                        connect(variantOptionTV.id, ConstraintSet.END, optionView.id, ConstraintSet.END)
                                                        connect(variantOptionTV.id, ConstraintSet.BOTTOM, optionView.id, ConstraintSet.BOTTOM, pxFromDp(5, context))
                                                        connect(variantOptionTV.id, ConstraintSet.TOP, variantImageView.id, ConstraintSet.BOTTOM, pxFromDp(10, context))
                                                        constrainHeight(variantOptionTV.id, pxFromDp(25, context))
                                                    }.applyTo(optionView)
                                                } else {
                                                    // setting the elevation
                                                    variantOptionTV.elevation = 4f
                                                    variantOptionTV.background = createShape(
                                                        GradientDrawable(), context, 0, getThemeColor(context, R.color.white),
                                                        5f, 1,
                                                        getThemeColor(context,
                                                            R.color.blue.takeIf {
                                                                option.isSelected == true
                                                            } ?: R.color.variant_border_grey)) as Drawable

                                                    // the title has no image, so use a min width asthetically
                                                    // calculate the optimal width for this based on text
                                                    val textWidthSpannable: Spannable = SpannableString(option.value ?: "")
                                                    // The measuring spannable gets the same font and
                                                    // size as the option TextView, so the measured width
                                                    // matches the drawn text.
                                                    setPersonalizedFont(
                                                        textWidthSpannable,
                                                        context,
                                                        FontSize.Medium,
                                                        PersonalizedFont.PT_SANS_REGULAR
                                                    )

                                                    val widthOfTV = textWidthSpannable.getTextWidth() + 20
                                                    // Text options are at least 65 dp wide. A text
                                                    // measuring 40 gives 40 + 20 = 60, so it is raised
                                                    // to 65, and any fractional part is dropped by
                                                    // toInt.
                                                    horizontalViewsWidth += widthOfTV.takeIf { it > 65 }?.toInt() ?: 65
                                                    optionView.addView(variantOptionTV)

                                                    ConstraintSet().apply {
                                                        clone(optionView)
                                                        // Text-only options keep optionHeigth at 35: a 35 dp
                                                        // label with 3 dp margins on every side.
                                                        constrainHeight(variantOptionTV.id, pxFromDp(35, context))
                                                        // This must match the width added to
                                                        // horizontalViewsWidth above, so the estimate and
                                                        // the laid-out cell agree.
                                                        constrainWidth(variantOptionTV.id, pxFromDp(widthOfTV.takeIf { it > 65 }?.toInt() ?: 65, context))
                                                        connect(variantOptionTV.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, pxFromDp(3, context))
                                                        connect(variantOptionTV.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, pxFromDp(3, context))
                                                        connect(variantOptionTV.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, pxFromDp(3, context))
                                                        connect(variantOptionTV.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, pxFromDp(3, context))
                                                    }.applyTo(optionView)
                                                }

                                                // remember the selected item so that it can be scrolled into view
                                                if (option.isSelected == true) {
                                                    // If several options are marked selected, the last
                                                    // one wins.
                                                    selectedOption = optionView
                                                }

                                                // the scroll view takes the height of the last option
                                                scrollViewHeight = optionHeigth + 20

                                                horizontalLayout.addView(optionView)

                                                // padding between cells
                                                horizontalViewsWidth += 16
                                            } // end end adding each option of this variant

                                            // applying the name and scroll view constraint set previously set
                                            variantConstraintSet.constrainHeight(scrollView.id, pxFromDp(scrollViewHeight, context))
                                            // The height set just before this is part of the same
                                            // set, so name, scroll view and height are applied
                                            // together.
                                            variantConstraintSet.applyTo(variantView)

                                            // wait a bit for the viewMain to get a height
                                            // and only add the scrollthrough option if height is low
                                            viewMain.post {
                                                val currentHeightOfOptions = viewMain.height

                                                scrollView.requestLayout() // recalculate values of the scroll view

                                                //adding the scroll through option
                                                if (currentHeightOfOptions < pxFromDp(horizontalViewsWidth, context)) {
                                                    val scrollThroughOption = ImageButton(context).apply {
                                                        id = ViewGroup.generateViewId()
                                                        tag = variantIdx

                                                        setBackgroundColor(getThemeColor(context, R.color.transparent))
                                                        setImageDrawable(getThemeDrawable(context, R.drawable.icon_arrow_right_blue_thick))
                                                        setOnClickListener { tapScrollThroughOption(scrollView) }
                                                    }

                                                    variantView.addView(scrollThroughOption)

                                                    ConstraintSet().apply {
                                                        clone(variantView)

                                                        // The arrow sits at the row end, vertically centered
                                                        // on the name label, with a fixed 48 dp width.
                                                        connect(scrollThroughOption.id, ConstraintSet.END, variantView.id, ConstraintSet.END)
                                                        connect(scrollThroughOption.id, ConstraintSet.TOP, variantNameTV.id, ConstraintSet.TOP)
                                                        connect(scrollThroughOption.id, ConstraintSet.BOTTOM, variantNameTV.id, ConstraintSet.BOTTOM)

                                                        constrainWidth(scrollThroughOption.id, pxFromDp(48, context))
                                                    }.applyTo(variantView)
                                                }
                                            }

                                            // scroll to the selected option, if there is one
                                            selectedOption?.let { selectedOption ->
                                                if (ViewCompat.isLaidOut(horizontalLayout) && !horizontalLayout.isLayoutRequested) {
                                                    // if the options container was already laid out (measured), we can easily obtain the dimensions and scroll to it
                                                    if ((selectedOption.x.toInt() < scrollView.scrollX || selectedOption.x.toInt() + selectedOption.width > scrollView.scrollX + scrollView.width)) { // only if the option is not visible
                                                        // Scrolling to the option x puts its left edge at
                                                        // the left of the visible area.
                                                        scrollView.scrollTo(selectedOption.x.toInt(), 0) // just scroll the container
                                                    }

                                                } else {
                                                    // if the options container was not laid out (measured), we can add an OnLayoutChangeListener to
                                                    // be notified when the layout is complete, and obtain the updated measurements then
                                                    horizontalLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                                        override fun onLayoutChange(v: View,
                                                                                    left: Int,
                                                                                    top: Int,
                                                                                    right: Int,
                                                                                    bottom: Int,
                                                                                    oldLeft: Int,
                                                                                    oldTop: Int,
                                                                                    oldRight: Int,
                                                                                    oldBottom: Int) {
                                                            // the listener is only needed for the first layout
                                                            v.removeOnLayoutChangeListener(this)
                                                            // The option counts as visible only when its whole
                                                            // span lies within scrollX to scrollX + width. A
                                                            // partly cut-off option also triggers the scroll.
                                                            if ((selectedOption.x.toInt() < scrollView.scrollX || selectedOption.x.toInt() + selectedOption.width > scrollView.scrollX + scrollView.width)) { // only if the option is not visible
                                                                scrollView.scrollTo(selectedOption.x.toInt(), 0) // just scroll the container
                                                            }
                                                        }
                                                    })
                                                }
                                            }

                                            // Each row is 15 dp top gap + 25 dp name + 10 dp gap +
                                            // scroll view height, hence the +50. For example, a
                                            // first row of text-only options has a scroll view of
                                            // 35 + 20 = 55 dp, so the next row starts at 0 + 55 +
                                            // 50 + 10 = 115 dp.
                                            accumulatedHeights += scrollViewHeight + 50
                                        }
                                    }
                                }
                            }

                            // The container is made visible only when at least one variant has a
                            // name. Otherwise its visibility is left as it was.
                            binding?.viewProductVariants?.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }
    }
}
