/*
 * A grey ConstraintLayout builds in code a one-line category title above a horizontal product
 * RecyclerView. The init block creates both children, gives them generated ids and adds them. A
 * ConstraintSet then pins the title to the top with 15dp side margins and stretches the recycler
 * below it to the full width and the bottom. setupForHome prepares the view to be added to a
 * ConstraintLayout parent. It hides the title, fills the recycler through a ProductSliderAdapter
 * and removes the gap above the list.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ProductSliderCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.logic.models.Campaign
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.products_listing.adapters.ProductSliderAdapter
import ro.talnelor.evercloud.modules.products_listing.custom_objects.ProductSliderItemDecoration

class ProductSliderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    companion object {
        enum class ProductSliderViewType {
            RECOMMENDED_PRODUCTS,
            BOUGHT_TOGETHER_PRODUCTS
        }
    }

    /**
     * Public, so code outside can set the title text and reach the list directly.
     */
    val lblCategory: TextView = TextView(context)
    val recycler: RecyclerView = RecyclerView(context)
    var adapter: ProductSliderAdapter? = null

    init {
        setBackgroundColor(context.getThemeColor(R.color.medium_grey))

        // ConstraintSet addresses children by id, so each child needs an id before the constraints
        // are built.
        lblCategory.id = View.generateViewId()
        recycler.id = View.generateViewId()

        lblCategory.setPersonalizedFont(
            PersonalizedFont.PT_SANS_REGULAR,
            FontSize.MediumBig
        )
        lblCategory.setTextColor(context.getThemeColor(R.color.smooth_black))
        lblCategory.maxLines = 1
        // Long titles are cut to one line ending in an ellipsis.
        lblCategory.ellipsize = TextUtils.TruncateAt.END


        // Width and height 0 mean match-constraint in ConstraintLayout; the ConstraintSet below
        // sets the real sizing.
        addView(lblCategory, 0, 0)
        addView(recycler, 0, 0)

        recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // clone has to run after addView so that the set knows both children.
        ConstraintSet().apply {
            clone(this@ProductSliderView)

            connect(
                lblCategory.id,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP
            )
            connect(
                lblCategory.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START,
                pxFromDp(15, context)
            )
            connect(
                lblCategory.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                pxFromDp(15, context)
            )
            // The title spans between its side margins and wraps its text height, capped by its
            // constraints.
            constrainDefaultWidth(lblCategory.id, ConstraintSet.MATCH_CONSTRAINT)
            constrainDefaultHeight(lblCategory.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)

            // The recycler hangs 15dp below the title and fills the rest down to the parent's
            // bottom.
            connect(
                recycler.id,
                ConstraintSet.TOP,
                lblCategory.id,
                ConstraintSet.BOTTOM,
                pxFromDp(15, context)
            )
            connect(
                recycler.id,
                ConstraintSet.START,
                ConstraintSet.PARENT_ID,
                ConstraintSet.START
            )
            connect(
                recycler.id,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END
            )
            connect(
                recycler.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM
            )

            constrainDefaultWidth(
                recycler.id,
                ConstraintSet.MATCH_CONSTRAINT
            )
            constrainDefaultHeight(recycler.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)
        }.applyTo(this)
    }


    /**
     * Each call assigns a new id, creates a new adapter and adds one more
     * ProductSliderItemDecoration to the recycler.
     */
    fun setupForHome(
        products: Collection<Product>,
        campaign: Campaign?,
        productSliderCellListener: ProductSliderCellListener
    ) {
        id = View.generateViewId()
        // These params are of the ConstraintLayout type, so the parent this view is added to is
        // expected to be a ConstraintLayout.
        layoutParams =
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // A GONE widget in ConstraintLayout collapses to a point, so the recycler moves up to the
        // top edge; only the 15dp margin still applies.
        lblCategory.visibility = View.GONE

        adapter = ProductSliderAdapter(
            ProductCell.VIEW_TYPE_PRODUCT_SLIDER,
            homeSliderListener = productSliderCellListener
        ).apply {
            // The adapter is filled before it is attached, so the first layout already has the
            // data.
            setData(products, campaign)
            recycler.adapter = this
        }
        recycler.addItemDecoration(ProductSliderItemDecoration(10))


        // The constraints are cloned from the current layout, so only the recycler's top margin is
        // replaced, from 15dp to 0; all other connections stay.
        ConstraintSet().apply {
            clone(this@ProductSliderView)

            connect(
                recycler.id,
                ConstraintSet.TOP,
                lblCategory.id,
                ConstraintSet.BOTTOM,
                0
            )
        }.applyTo(this)
    }
}
