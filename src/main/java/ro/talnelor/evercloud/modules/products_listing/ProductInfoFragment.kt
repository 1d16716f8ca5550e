/*
 * Shows one of three views of a product, chosen by the ProductInfoType passed to newInstance:
 * grouped characteristics or a rich-text description built as views inside a scroll view, or a
 * review list in a RecyclerView. setupViews dispatches on that type, and each builder reads the
 * Product held in a field. Posting a review is a chain: showAddReview either opens an
 * authentication popup or the add-review screen, through launchers registered in onCreate. The
 * popup's result can open the profile, and the add-review result shows a toast. View access goes
 * through a nullable binding, so calls made after onDestroyView do nothing.
 */
package ro.talnelor.evercloud.modules.products_listing

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import java.util.Locale
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.FontSize
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.custom_cells.FormButtonCellListener
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.removeHtmlTag
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setTextColor
import ro.talnelor.evercloud.databinding.FragmentProductInfoBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.models.Product
import ro.talnelor.evercloud.modules.dashboard.DashboardActivity
import ro.talnelor.evercloud.modules.general_views.CustomPopupActivity
import ro.talnelor.evercloud.modules.products_listing.adapters.ReviewAdapter

class ProductInfoFragment : BaseFragment(), FormButtonCellListener {

    companion object {
        /**
         * Product and type are stored only in fields, not in arguments, so an instance built any
         * other way has both null; onCreate then logs the class name as the screen, and setupViews
         * builds no content.
         */
        fun newInstance(product: Product, productInfoType: ProductInfoType): ProductInfoFragment {
            val frgProductInfo = ProductInfoFragment()
            frgProductInfo.product = product
            frgProductInfo.productInfoType = productInfoType
            return frgProductInfo
        }
    }

    var product: Product? = null

    var productInfoType: ProductInfoType? = null

    private var reviewAdapter: ReviewAdapter? = null

    private lateinit var customPopupResultLauncher: ActivityResultLauncher<Intent>

    private lateinit var addReviewResultLauncher: ActivityResultLauncher<Intent>

    private var _binding: FragmentProductInfoBinding? = null

    /**
     * Nullable on purpose: every view access below uses safe calls, so work that runs after
     * onDestroyView clears _binding becomes a no-op instead of a crash.
     */
    private val binding get() = _binding

    /**
     * The adapter is dropped here, so a later setReviews call builds a fresh ReviewAdapter rather
     * than reusing this one.
     */
    override fun clearMemory() {
        reviewAdapter = null
        super.clearMemory()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        baseController.isLogoutSensitive = false
        super.onCreate(savedInstanceState)

        // Unknown or null types fall back to the class name, so a screen view is always logged
        // with some name.
        val screenName =
            when (productInfoType) {
                ProductInfoType.Description -> "ProductDescription"
                ProductInfoType.Characteristics -> "ProductCharacteristics"
                ProductInfoType.Reviews -> "ProductReviews"
                else -> javaClass.simpleName
            }

        val screenClass = javaClass.simpleName
        logAnalyticsScreenView(screenName, screenClass, "products_listing")

        // Both launchers are registered in onCreate because the Activity Result API needs
        // registration before the fragment is started; calling launch on either before this point
        // would fail because of lateinit.
        customPopupResultLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result -> onCustomPopupSelectedResponse(result) }

        addReviewResultLauncher =
            registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result -> onAddReviewResponse(result) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        inflater.inflate(R.layout.fragment_product_info, container, false)

        _binding = FragmentProductInfoBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setViewMain(binding?.viewMain)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews() {
        super.setupViews()

        when (productInfoType) {
            ProductInfoType.Characteristics -> setCharacteristics()
            ProductInfoType.Description -> setDescription()
            ProductInfoType.Reviews -> setReviews()
            else -> {}
        }
    }

    private fun onCustomPopupSelectedResponse(result: ActivityResult) {
        // A missing popup_tag reads as 0, and a button_position that is missing or not a
        // Constants.Position leaves buttonPosition null, so the response is ignored; any non-null
        // position counts as a selection.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val popupTag = result.data?.getIntExtra("popup_tag", 0)

            val buttonPosition =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    result.data?.getSerializableExtra(
                        "button_position", Constants.Position::class.java
                    )
                } else {
                    result.data?.getSerializableExtra("button_position") as? Constants.Position
                }

            if (buttonPosition != null) {
                // Only the authentication popup leads anywhere, and only while the dashboard
                // reports this controller as displayed; showProfile then runs on the main looper
                // 200 ms later through addOrExecuteNotifiedMethodToInvoke.
                if (popupTag == CustomPopupActivity.AUTHENTICATE_CUSTOM_POPUP_TAG) {
                    if (DashboardActivity.instance?.isCurrentControllerDisplayed() == true) {
                        Handler(Looper.getMainLooper())
                            .postDelayed(
                                { addOrExecuteNotifiedMethodToInvoke { showProfile() } }, 200
                            )
                    }
                }
            }
        }
    }

    private fun onAddReviewResponse(result: ActivityResult) {
        // A cancelled result, missing data or a missing successMessage extra all end silently with
        // no toast.
        if (result.resultCode == Activity.RESULT_OK && result.data != null) {
            val successMessage = result.data?.getStringExtra("successMessage")
            if (successMessage != null) {
                showToastMessage(successMessage)
            }
        }
    }

    fun showProfile() {
        DashboardActivity.instance?.showProfile(true)
    }

    private fun setCharacteristics() {
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.characteristics)

        binding?.scrollView?.visibility = View.VISIBLE
        binding?.recyclerReviews?.visibility = View.GONE

        // Nothing is built if the fragment has no context; if characteristics is null, the grey
        // background is still set before the early return.
        context?.let { context ->
            binding?.viewProductInfo?.setBackgroundColor(
                context.getThemeColor(R.color.medium_grey)
            )

            val characteristics = product?.characteristics ?: return

            var refTopView: View? = null
            // Each group becomes a white ConstraintLayout holding a title and one TextView with
            // all of its items. New containers are inserted at child index 0, so their vertical
            // order comes from the constraints chained through refTopView, not from child order.
            for ((group, list) in characteristics) {
                val constraintItemLayout = ConstraintLayout(context)
                binding?.viewProductInfo?.addView(constraintItemLayout, 0, ViewGroup.LayoutParams.WRAP_CONTENT)

                val lblGroupTitle = TextView(context)
                constraintItemLayout.addView(lblGroupTitle, 0, ViewGroup.LayoutParams.WRAP_CONTENT)

                val lblGroupItems = TextView(context)
                constraintItemLayout.addView(lblGroupItems, 0, ViewGroup.LayoutParams.WRAP_CONTENT)

                constraintItemLayout.id = View.generateViewId()
                constraintItemLayout.setBackgroundColor(context.getThemeColor(R.color.white))

                val layoutParams = constraintItemLayout.layoutParams
                if (layoutParams is ConstraintLayout.LayoutParams) {
                    val marginHorizontal = layoutParams.constrainedWidth
                }

                lblGroupTitle.id = View.generateViewId()
                lblGroupTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.BigMedium)
                lblGroupTitle.setTextColor(context.getThemeColor(R.color.smooth_black))
                lblGroupTitle.gravity = Gravity.START
                lblGroupTitle.text = group

                val html = SpannableStringBuilder()

                // Each item starts with a newline, so the body opens one line below its top. For
                // example, items Width=10 and Height=null give "\nWidth: 10\nHeight: " followed by
                // the undefined string, with names in smooth_black and values in blue.
                for (characteristic in list) {
                    val name = SpannableString("\n${characteristic.name}")
                    name.setPersonalizedFont(context, FontSize.MediumBig)
                    name.setTextColor(context.getThemeColor(R.color.smooth_black))
                    html.apply { append(name) }

                    val value = characteristic.value ?: getString(R.string.undefined)
                    val details = SpannableString(": $value")
                    details.setPersonalizedFont(context, FontSize.MediumBig)
                    details.setTextColor(context.getThemeColor(R.color.blue))
                    html.apply { append(details) }
                }

                lblGroupItems.id = View.generateViewId()
                lblGroupItems.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR, FontSize.Medium)
                lblGroupItems.gravity = Gravity.START
                lblGroupItems.text = html

                // The layout is applied in three clone-modify-apply passes: the container inside
                // viewProductInfo, then the title inside the container, then the items. Cloning
                // first keeps the constraints already set, because applyTo replaces the target's
                // constraints with the set's full contents.
                val connectSet = ConstraintSet()

                connectSet.clone(binding?.viewProductInfo)

                val topView = refTopView

                // The first group is pinned to the parent's top, the next ones below the previous group
                val topId = topView?.id ?: 0
                val sideType = if (refTopView == null) ConstraintSet.TOP else ConstraintSet.BOTTOM
                // Groups after the first are set 10dp below the previous group's bottom edge; the
                // first is attached at the top with no margin.
                val sideMargin = if (refTopView == null) 0 else 10.pxFromDp(context)
                connectSet.connect(constraintItemLayout.id, ConstraintSet.TOP, topId, sideType, sideMargin)
                connectSet.connect(constraintItemLayout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
                connectSet.connect(constraintItemLayout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)

                // MATCH_CONSTRAINT width stretches the container between the parent's start and
                // end; MATCH_CONSTRAINT_WRAP height lets it grow to fit the labels.
                connectSet.constrainDefaultWidth(constraintItemLayout.id, ConstraintSet.MATCH_CONSTRAINT)
                connectSet.constrainDefaultHeight(constraintItemLayout.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)

                connectSet.applyTo(binding?.viewProductInfo)

                connectSet.clone(constraintItemLayout)

                connectSet.connect(lblGroupTitle.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 8.pxFromDp(context))
                connectSet.connect(lblGroupTitle.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 15.pxFromDp(context))
                connectSet.connect(lblGroupTitle.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 15.pxFromDp(context))
                connectSet.constrainMinHeight(lblGroupTitle.id, 14.pxFromDp(context))

                connectSet.constrainDefaultWidth(lblGroupTitle.id, ConstraintSet.MATCH_CONSTRAINT)
                connectSet.constrainDefaultHeight(lblGroupTitle.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)

                connectSet.applyTo(constraintItemLayout)

                connectSet.clone(constraintItemLayout)

                // The items are tied to the title's bottom and to the container's bottom with
                // 12dp, so together with the title's 8dp top margin they set the container's
                // wrapped height.
                connectSet.connect(lblGroupItems.id, ConstraintSet.TOP, lblGroupTitle.id, ConstraintSet.BOTTOM)
                connectSet.connect(lblGroupItems.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 12.pxFromDp(context))
                connectSet.connect(lblGroupItems.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 15.pxFromDp(context))
                connectSet.connect(lblGroupItems.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 15.pxFromDp(context))
                connectSet.constrainMinHeight(lblGroupItems.id, 14.pxFromDp(context))

                connectSet.constrainDefaultWidth(lblGroupTitle.id, ConstraintSet.MATCH_CONSTRAINT)
                connectSet.constrainDefaultHeight(lblGroupTitle.id, ConstraintSet.MATCH_CONSTRAINT_WRAP)

                connectSet.applyTo(constraintItemLayout)

                // The next group hangs from this container, chaining the groups downward in the
                // order the characteristics are iterated.
                refTopView = constraintItemLayout
            }
        }
    }

    private fun setDescription() {
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.description)

        binding?.scrollView?.visibility = View.VISIBLE
        binding?.recyclerReviews?.visibility = View.GONE

        // A null rich description returns before any view is added, leaving the scroll view
        // visible but empty; surrounding whitespace is trimmed first.
        val description = product?.richDescription?.trim() ?: return
        context?.let { context ->
            val html = SpannableStringBuilder()

            // Image tags are removed before Html.fromHtml, so the TextView receives only the text
            // formatting of the compact-mode conversion.
            val cleanedDescription = description.removeHtmlTag("img")
            val mainDescription = SpannableString(Html.fromHtml(cleanedDescription, Html.FROM_HTML_MODE_COMPACT))
            mainDescription.setPersonalizedFont(context, FontSize.MediumBig)
            html.apply { append(mainDescription) }

            // The extra description is added under an "additional information" heading with blank
            // lines around it, and only img tags are removed from it; it is not passed through
            // Html.fromHtml as the main text is.
            product?.extraDescription?.let { extraDescription ->
                val title = SpannableString("\n\n${getString(R.string.additional_information)}\n\n")
                title.setPersonalizedFont(context, FontSize.BigMedium)
                html.apply { append(title) }

                val description = SpannableString(extraDescription.removeHtmlTag("img"))
                description.setPersonalizedFont(context, FontSize.MediumBig)
                html.apply { append(description) }
            }

            val textDescription = TextView(context)
            binding?.viewProductInfo?.addView(textDescription, 0, ViewGroup.LayoutParams.WRAP_CONTENT)

            textDescription.id = View.generateViewId()
            textDescription.gravity = Gravity.START
            textDescription.text = html
            textDescription.setTextColor(context.getThemeColor(R.color.smooth_black))

            val connectSet = ConstraintSet()
            connectSet.clone(binding?.viewProductInfo)

            // The single TextView is constrained on all four sides with 15dp margins, so it fills
            // viewProductInfo minus that inset.
            connectSet.connect(textDescription.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 15.pxFromDp(context))
            connectSet.connect(textDescription.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 15.pxFromDp(context))
            connectSet.connect(textDescription.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 15.pxFromDp(context))
            connectSet.connect(textDescription.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 15.pxFromDp(context))
            connectSet.applyTo(binding?.viewProductInfo)
        }
    }

    private fun setReviews() {
        binding?.viewTopBar?.lblTitle?.text = getString(R.string.reviews)

        binding?.scrollView?.visibility = View.GONE
        binding?.recyclerReviews?.visibility = View.VISIBLE

        // Reused across calls unless clearMemory has dropped it; the adapter is created with this
        // fragment and the current context.
        if (reviewAdapter == null) {
            reviewAdapter = ReviewAdapter(this, context)
        }

        // The empty-state cell needs the list height, so it is configured once the main view is laid out
        if (binding?.viewMain?.isLaidOut == true && binding?.viewMain?.isLayoutRequested == false) {
            binding?.recyclerReviews?.let { recyclerReviews ->
                reviewAdapter?.setNoDataCellProperties(
                    R.drawable.icon_no_reviews,
                    getString(R.string.no_reviews),
                    recyclerReviews.height,
                    { showAddReview() }, getString(R.string.add_review).uppercase(Locale.getDefault())
                )
            }
        } else {
            binding?.viewMain?.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        left: Int, top: Int, right: Int, bottom: Int,
                        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // The listener removes itself on the first layout callback, so the
                        // empty-state cell is set up once with the height measured at that point.
                        view?.removeOnLayoutChangeListener(this)
                        binding?.recyclerReviews?.let { recyclerReviews ->
                            reviewAdapter?.setNoDataCellProperties(
                                R.drawable.icon_no_reviews, getString(R.string.no_reviews),
                                recyclerReviews.height, { showAddReview() },
                                getString(R.string.add_review).uppercase(Locale.getDefault())
                            )
                        }
                    }
                }
            )
        }

        // The adapter is attached before any deferred layout callback runs; data is set only when
        // the product has a non-null review list, so otherwise only the empty-state cell can show.
        binding?.recyclerReviews?.adapter = reviewAdapter
        product?.reviews?.let { reviewAdapter?.setDataSource(it) }
    }

    /**
     * Called through FormButtonCellListener; a null binding or a disabled main view both fail the
     * isEnabled != true check, so taps are ignored while the screen is disabled.
     */
    override fun requestPerformButtonAction() {
        if (binding?.viewMain?.isEnabled != true) {
            return
        }

        showAddReview()
    }

    fun showAddReview() {
        // Unregistered users get the authentication popup, whose result returns to
        // onCustomPopupSelectedResponse; registered users open AddReviewActivity, whose result
        // returns to onAddReviewResponse. With no context, or no product in the second case,
        // nothing opens.
        val dataAccess = PreferencesDataAccess(context)

        if (!dataAccess.isUserRegistered()) {
            context?.let { context ->
                val authenticateMessage = getString(
                    R.string.you_must_be_logged_in_to_post_a_review
                )
                CustomPopupActivity.showShouldAuthenticatePopup(
                    context, authenticateMessage, customPopupResultLauncher
                )
            }
        } else {
            val product = product ?: return
            context?.let { context ->
                AddReviewActivity.show(context, product, addReviewResultLauncher)
            }
        }
    }
}
