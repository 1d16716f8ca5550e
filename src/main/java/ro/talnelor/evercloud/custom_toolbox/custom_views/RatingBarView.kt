package ro.talnelor.evercloud.custom_toolbox.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import ro.talnelor.evercloud.R

/**
 * Custom view representing a rating bar with 5 stars
 *
 * @property shouldAllowUserInteraction Set true to allow user to tap a star to rate
 * @property rating Saves the selected number or the product rating
 * @property starWidth Width for one star
 * @property viewOneStar Inner star view
 * @property viewTwoStars Inner star view
 * @property viewThreeStars Inner star view
 * @property viewFourStars Inner star view
 * @property viewFiveStars Inner star view
 * @property imgOneStar Star background one star
 * @property imgTwoStars Star background two stars
 * @property imgThreeStars Star background three stars
 * @property imgFourStars Star background four stars
 * @property imgFiveStars Star background five stars
 */
class RatingBarView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var shouldAllowUserInteraction = false
    private var rating = 0.0
    /**
     * Used as a raw pixel width. A full star is drawn 8 narrower, so 22 gives 14.
     */
    private var starWidth = 22f
    private lateinit var viewOneStar: View
    private lateinit var viewTwoStars: View
    private lateinit var viewThreeStars: View
    private lateinit var viewFourStars: View
    private lateinit var viewFiveStars: View
    private lateinit var imgOneStar: ImageView
    private lateinit var imgTwoStars: ImageView
    private lateinit var imgThreeStars: ImageView
    private lateinit var imgFourStars: ImageView
    private lateinit var imgFiveStars: ImageView

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_rating_bar, this, true).apply {
                    imgOneStar = this.findViewById(R.id.imgOneStar)
                    viewOneStar = this.findViewById(R.id.viewOneStar)
                    imgTwoStars = this.findViewById(R.id.imgTwoStars)
                    viewTwoStars = this.findViewById(R.id.viewTwoStars)
                    imgThreeStars = this.findViewById(R.id.imgThreeStars)
                    viewThreeStars = this.findViewById(R.id.viewThreeStars)
                    imgFourStars = this.findViewById(R.id.imgFourStars)
                    viewFourStars = this.findViewById(R.id.viewFourStars)
                    imgFiveStars = this.findViewById(R.id.imgFiveStars)
                    viewFiveStars = this.findViewById(R.id.viewFiveStars)
                }

        // Listeners are always attached, but tapStar ignores taps until
        // setAllowUserInteraction(true) is called.
        imgOneStar.setOnClickListener { tapStar(1.0) }
        imgTwoStars.setOnClickListener { tapStar(2.0) }
        imgThreeStars.setOnClickListener { tapStar(3.0) }
        imgFourStars.setOnClickListener { tapStar(4.0) }
        imgFiveStars.setOnClickListener { tapStar(5.0) }
    }

    /**
     * Set star view width
     */
    fun setStarWidth(width: Float) {
        this.starWidth = width
    }

    /**
     * Set true if you want user to rate product by tapping stars.
     */
    fun setAllowUserInteraction(shouldAllowUserInteraction: Boolean) {
        this.shouldAllowUserInteraction = shouldAllowUserInteraction
    }

    /**
     * Return the saved rating
     */
    fun getRating() = rating

    /**
     * Show product rating or saved rating
     */
    fun setRating(productRating: Double) {
        // This only widens stars up to the rating. Stars beyond it keep their previous width, so
        // lowering the rating needs resetRating first. Any double is stored: 0 or below changes no
        // star, and above 5 fills all.
        this.rating = productRating
        setActiveStar(productRating, 1.0, viewOneStar)
        setActiveStar(productRating, 2.0, viewTwoStars)
        setActiveStar(productRating, 3.0, viewThreeStars)
        setActiveStar(productRating, 4.0, viewFourStars)
        setActiveStar(productRating, 5.0, viewFiveStars)
    }

    /**
     * Clear saved rating
     */
    fun resetRating() {
        this.rating = 0.0
        setInactiveStar(viewOneStar)
        setInactiveStar(viewTwoStars)
        setInactiveStar(viewThreeStars)
        setInactiveStar(viewFourStars)
        setInactiveStar(viewFiveStars)
    }

    /**
     * Set view that represents a star based on rating value
     *
     * @param productRating Rating value
     * @param value Position in the rating bar between 1 and 5
     * @param starView Star view
     */
    private fun setActiveStar(productRating: Double, value: Double, starView: View?) {
        val width = starWidth - 8
        starView?.apply {
            when {
                productRating >= value -> {
                    val params = layoutParams
                    params?.width = width.toInt()
                    layoutParams = params
                }
                // Partial star: a rating of 3.4 at position 4 gives progress 0.4, so with a width
                // of 14 the star is 5 px wide after truncation. Positions at or above the rating
                // plus 1 are left unchanged.
                productRating > (value - 1) -> {
                    val progress = 1 - (value - productRating)
                    val params = layoutParams
                    params?.width = (progress * width).toInt()
                    layoutParams = params
                }
            }
        }
        requestLayout()
    }

    /**
     * Clear the star from the rating bar
     */
    private fun setInactiveStar(starView: View?) {
        val params = starView?.layoutParams as? ConstraintLayout.LayoutParams
        // MATCH_CONSTRAINT (0) hands the width back to the constraints from the layout. The width
        // is only changed when the params are ConstraintLayout params.
        params?.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
        starView?.layoutParams = params
    }

    /**
     * Trigger rating tap action
     *
     * @param rating Tapped rating
     */
    private fun tapStar(rating: Double) {
        if (shouldAllowUserInteraction) {
            // Reset first because setRating leaves stars above the new rating untouched. Tapping 2
            // after 4 would otherwise keep stars 3 and 4 at their old width.
            resetRating()
            setRating(rating)
        }
    }
}
