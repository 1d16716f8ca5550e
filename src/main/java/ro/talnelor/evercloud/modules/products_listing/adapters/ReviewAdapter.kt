/*
 * Fills a RecyclerView with reviews under an add-review button row, or with a single no-data row
 * when there are no reviews. getItemViewType picks the row kind from whether listReviews is empty
 * and from the position. onCreateViewHolder builds the matching cell, and onBindViewHolder fills
 * it, shifting review positions by one for the button row. The no-data row's image, text, height
 * and action come from the NoDataAdapter getters.
 */
package ro.talnelor.evercloud.modules.products_listing.adapters

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.adapters.NoDataAdapter
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FormButtonCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FormButtonCellListener
import ro.talnelor.evercloud.custom_toolbox.custom_cells.NoDataCell
import ro.talnelor.evercloud.custom_toolbox.custom_cells.ReviewCell
import ro.talnelor.evercloud.logic.models.Review

class ReviewAdapter
(private val listener: FormButtonCellListener,
 private val context: Context?) : NoDataAdapter() {
    private val listReviews = ArrayList<Review>()

    // Any view type other than these two makes onCreateViewHolder build a NoDataCell.
    companion object {
        const val FORM_BUTTON_VIEW_TYPE = 1
        const val REVIEW_VIEW_TYPE = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            FORM_BUTTON_VIEW_TYPE -> FormButtonCell(parent, listener)
            REVIEW_VIEW_TYPE -> ReviewCell(parent)
            else -> NoDataCell(parent)
        }
    }

    override fun getItemCount(): Int {
        // With 3 reviews this gives 4 rows: the button at position 0 and reviews at positions 1 to
        // 3.
        return if (listReviews.isNotEmpty()) {
            1 + listReviews.size // ADD FIRST ITEM AS A FORM_BUTTON_VIEW_TYPE
        } else {
            1 // NoData Cell Item
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (this.getItemViewType(position)) {
            NO_DATA_VIEW_TYPE -> { // NoData Cell Item
                (holder as? NoDataCell)?.setupCell(
                    imageResId = this.getNoDataCellImageResId(),
                    info = this.getNoDataCellInfo(),
                    minCellHeight = this.getNoDataCellHeight(),
                    actionToPerform = this.getNoDataCellAction(),
                    actionButtonText = this.getNoDataCellButtonText(),
                    actionButtonResId = this.getNoDataCellButtonDrawableResId())
            }
            FORM_BUTTON_VIEW_TYPE -> {
                (holder as? FormButtonCell)?.setupCell(
                    label = context?.getString(R.string.add_review) ?: "")
            }
            REVIEW_VIEW_TYPE -> {
                // Position 3 binds listReviews[2]. The check skips binding when the list no longer
                // has that index.
                if (listReviews.size > position - 1) {
                    (holder as? ReviewCell)?.setupCell(review = listReviews[position - 1])
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (listReviews.isEmpty()) {
            NO_DATA_VIEW_TYPE // NoData Cell Item
        } else {
            if (position == 0) {
                FORM_BUTTON_VIEW_TYPE
            } else {
                REVIEW_VIEW_TYPE
            }
        }
    }

    // setDataSource passes false here because it notifies once itself after adding the new
    // reviews.
    fun clearDataSource(notifyDataSetChanged: Boolean = true) {
        listReviews.clear()

        if (notifyDataSetChanged) {
            notifyDataSetChanged()
        }
    }

    // Without clearDataSource the reviews are added after the ones already held, so calling it
    // twice with the same data shows duplicates.
    fun setDataSource(reviews: Collection<Review>, clearDataSource: Boolean = false) {
        if (clearDataSource) {
            clearDataSource(false)
        }

        listReviews.addAll(reviews)
        notifyDataSetChanged()
    }
}
