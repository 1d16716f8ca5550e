/*
 * Shows a screen where the user gives a product a star rating and an optional written comment, and
 * reports the outcome to the screen that launched it. A caller starts it through show with a
 * result launcher, and onCreate reads the product from the intent. Tapping the button first checks
 * the product id and the rating, then posts the rating through the view model. The comment is
 * posted only after the rating succeeds, and only if one was typed. Each successful path sets
 * RESULT_OK, may attach a message extra, and closes through the back dispatcher so the slide-out
 * animation runs.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.animateTap
import ro.talnelor.evercloud.custom_toolbox.containsKeyAndIsNotNull
import ro.talnelor.evercloud.custom_toolbox.createShape
import ro.talnelor.evercloud.custom_toolbox.getStringValue
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setClickableSpannableString
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setupStandardFormTextField
import ro.talnelor.evercloud.databinding.ActivityAddReviewBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.general_settings.GeneralInfoActivity
import ro.talnelor.evercloud.modules.products_listing.view_models.AddReviewActivityViewModel

class AddReviewActivity : BaseActivity() {

    private lateinit var binding: ActivityAddReviewBinding
    /**
     * Stays null if the intent lacks the extra or it is not a Product; tapSendReview then refuses
     * to send anything.
     */
    var product: Product? = null

    companion object {

        const val EXTRA_PRODUCT = "product"
        /**
         * Key for the text returned in the result intent; it is left out when the server response
         * carries no data.
         */
        const val EXTRA_SUCCESS_MESSAGE = "successMessage" //String

        /**
         * Product travels as a Serializable extra, so it must be serializable to be read back in
         * onCreate; the slide-in-from-bottom enter animation matches the slide-out used on close.
         */
        fun show(context: Context, product: Product, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, AddReviewActivity::class.java)
            intent.putExtra(EXTRA_PRODUCT, product)
            val transitionAnimation = ActivityOptionsCompat.makeCustomAnimation(
                context, R.anim.slide_in_from_bottom, R.anim.none
            )
            resultLauncher.launch(intent, transitionAnimation)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityAddReviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        super.onCreate(savedInstanceState)

        // The callback is enabled from the start, so it handles every back press, including the
        // programmatic onBackPressed calls after a successful send.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        logAnalyticsScreenView(
            javaClass.simpleName,
            javaClass.simpleName,
            "products_listing"
        )

        // API 33 and later use the typed overload; older versions use the untyped call with a safe
        // cast, so a wrong type gives null instead of throwing.
        product = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra(EXTRA_PRODUCT, Product::class.java)
        else
            intent.getSerializableExtra(EXTRA_PRODUCT) as? Product
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.lblTitle.text = getString(R.string.add_review)
        binding.viewTopBar.btnBack.setImageResource(R.drawable.img_down_blue_arrow)

        binding.lblProductRating.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.viewRatingBar.setStarWidth(
            resources.getDimensionPixelSize(R.dimen.add_product_review_star_width).toFloat()
        )
        binding.viewRatingBar.setAllowUserInteraction(true)

        //Comment
        binding.lblYourComment.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.txtComment.setupStandardFormTextField()
        // Padding is 18dp on the start and end and 10dp on the top and bottom, converted to pixels
        // for the device density.
        binding.txtComment.setPaddingRelative(
            18.pxFromDp(this), 10.pxFromDp(this), 18.pxFromDp(this), 10.pxFromDp(this)
        )

        //Button
        binding.btnAddComment.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.btnAddComment.background = GradientDrawable().createShape(
            this,
            0,
            getThemeColor(R.color.blue),
            5f
        )

        binding.lblReviewsInfo.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        // Only the link substring inside the format text becomes clickable, and tapping it opens
        // the terms screen.
        binding.lblReviewsInfo.setClickableSpannableString(
            getString(R.string.add_review_terms_and_conditions_format),
            Pair(
                getString(R.string.add_review_terms_and_conditions_link),
                ::showTermsAndConditions
            )
        )
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.btnAddComment.setOnClickListener {
            tapSendReview()
        }

        binding.txtComment.setOnFocusChangeListener { _, hasFocus ->
            txtCommentFocusChanged(hasFocus)
        }
    }

    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            this@AddReviewActivity.finish()
            // The animation is applied right after finish, so the screen slides down, reversing
            // the enter animation from show.
            this@AddReviewActivity.setTransitionAnimation(
                R.anim.none,
                R.anim.slide_out_to_bottom
            )
        }
    }

    fun showTermsAndConditions() {

        GeneralInfoActivity.show(
            this,
            "TermsConditions",
            R.drawable.img_down_blue_arrow,
            R.anim.slide_in_from_bottom,
            R.anim.none,
            R.anim.none,
            R.anim.slide_out_to_bottom
        )
    }

    // Trims the comment once the field loses focus
    private fun txtCommentFocusChanged(hasFocus: Boolean) {
        // With the screen displayed and focus lost, a comment such as "  nice  " is rewritten as
        // "nice".
        if (isCurrentControllerDisplayed() && !hasFocus) {
            binding.txtComment.setText(binding.txtComment.text.trim().toString())
        }
    }

    private fun tapSendReview() {
        binding.btnAddComment.animateTap()

        // Without a product id, no request is made and the user sees an incomplete-data message.
        val productId = product?.id
        if (productId == null) {
            this.showMessage(getString(R.string.incomplete_data))
            return
        }

        // A rating of 0.0 means no star was chosen. Because toInt truncates, a fractional value
        // such as 3.5 would be sent as 3.
        val rating = binding.viewRatingBar.getRating()
        if (rating == 0.0) {
            this.showMessage(getString(R.string.minimum_rating_is_one_star))
        } else {
            sendProductRating(productId, rating.toInt())
        }
    }

    fun sendProductRating(productId: Long, rating: Int) {

        // A provider with the same owner and class returns the same view model instance on every
        // call, but each call adds a new lifecycle-bound observer.
        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(getAppDelegate())
        )[AddReviewActivityViewModel::class.java]

        // LOADING disables interaction. ERROR re-enables it and passes a retry lambda that repeats
        // the same rating request.
        viewModel.addProductRating(productId, rating).observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {

                    val comment = binding.txtComment.text.trim()

                    // With a non-empty comment, interaction stays disabled and no result is set
                    // here; the review request finishes the flow instead.
                    if (comment.isNotEmpty()) {
                        sendProductReview(productId, comment.toString())

                    } else {
                        setUserInteraction(true, true)

                        val intent = Intent()
                        // A server message of "Thanks" produces "Thanks\n" followed by the
                        // rating-approval text. With null data, the intent gets no extra.
                        var successMessage = ""
                        response.data?.let { data ->

                            if (data.containsKeyAndIsNotNull("message")) {
                                val message = data["message"].getStringValue()
                                successMessage += (message ?: "") + "\n"
                            }
                            successMessage += getString(R.string.rating_will_be_shown_after_approval)

                            intent.putExtra(EXTRA_SUCCESS_MESSAGE, successMessage)
                        }

                        setResult(RESULT_OK, intent)
                        // Closing through the dispatcher instead of calling finish directly makes
                        // the registered callback apply the slide-out animation.
                        onBackPressedDispatcher.onBackPressed()
                    }
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    processAPIResponseError(response, { sendProductRating(productId, rating) })
                }
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                else -> {}
            }
        }
    }

    /**
     * Called only after a rating has succeeded, with a comment that has already been trimmed; the
     * view model is obtained the same way as for the rating.
     */
    fun sendProductReview(productId: Long, comment: String) {

        val viewModel = ViewModelProvider(
            this,
            CustomViewModelProviderFactory(getAppDelegate())
        )[AddReviewActivityViewModel::class.java]

        viewModel.addProductReview(productId, comment).observe(this) { response ->
            when (response.status) {
                Status.SUCCESS -> {

                    setUserInteraction(true, true)

                    val intent = Intent()
                    var successMessage = ""
                    response.data?.let { data ->

                        if (data.containsKeyAndIsNotNull("message")) {
                            val message = data["message"].getStringValue()
                            successMessage += (message ?: "") + "\n"
                        }
                        // The approval notice here refers to the review rather than the rating, so
                        // the caller's message depends on which request ended the flow.
                        successMessage += getString(R.string.review_will_be_shown_after_approval)

                        intent.putExtra(EXTRA_SUCCESS_MESSAGE, successMessage)
                    }

                    setResult(RESULT_OK, intent)
                    onBackPressedDispatcher.onBackPressed()
                }
                Status.ERROR -> {
                    setUserInteraction(true, true)
                    // The retry resends only the review, because the rating was already accepted.
                    processAPIResponseError(response, { sendProductReview(productId, comment) })
                }
                Status.LOADING -> {
                    setUserInteraction(false, false)
                }
                else -> {}
            }
        }
    }
}
