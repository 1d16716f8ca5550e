/*
 * Shows one review as a RecyclerView row: author and date on one line, a star rating, then the
 * comment. The constructor sets the fonts, the star width and a white shape background once.
 * setupCell clears the previous review's content and then fills in the given one.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_views.RatingBarView
import ro.talnelor.evercloud.logic.models.Review

class ReviewCell(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cell_review, parent, false)) {

    private val context = parent.context

    private val lblUserData = itemView.findViewById(R.id.lblUserData) as TextView
    private val viewRatingBar = itemView.findViewById(R.id.viewRatingBar) as RatingBarView
    private val lblComment = itemView.findViewById(R.id.lblComment) as TextView

    init {
        lblUserData.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
        lblComment.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)

        // The star width is 17 dp, converted to pixels by pxFromDp for this screen.
        viewRatingBar.setStarWidth(17f.pxFromDp(this.context))
        itemView.background = GradientDrawable().createShape(
                this.context,
                0,
                this.context.getColor(R.color.white),
                5f
        )
    }

    fun setupCell(review: Review) {
        this.cleanup()
        this.lblUserData.text = review.author + " - " + review.date
        // A missing rating is shown as 0.0.
        this.viewRatingBar.setRating(review.rating ?: 0.0)
        this.lblComment.text = review.comment
    }

    /**
     * Resets the text and stars so nothing from the review this holder showed before remains
     * visible.
     */
    private fun cleanup() {
        this.lblUserData.text = ""
        this.viewRatingBar.resetRating()
        this.lblComment.text = ""
    }

}
