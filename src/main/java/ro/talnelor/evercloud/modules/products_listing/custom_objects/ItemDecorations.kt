package ro.talnelor.evercloud.modules.products_listing.custom_objects

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.custom_toolbox.pxFromDp

/** Two-column product grid: 5 dp around every cell, so neighbouring cells are 10 dp apart. */
class SpacesItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = 5.pxFromDp(parent.context)
        outRect.set(space, space, space, space)
    }
}

/** Horizontal product slider: [spacing] dp before the first item and after every item. */
class ProductSliderItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val space = spacing.pxFromDp(parent.context)
        outRect.set(if (parent.getChildAdapterPosition(view) == 0) space else 0, 0, space, 0)
    }
}
