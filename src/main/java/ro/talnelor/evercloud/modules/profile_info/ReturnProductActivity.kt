/*
 * Shows the details of one returned product in a modal window sized to fit its content. A fragment
 * opens it through show, which puts the ReturnProduct into the intent. onCreate reads it back in
 * setData, fills the labels and picks either the image or the no-image label. setModalHeight then
 * pins the window near the top and sets its height to the summed height of the content, capped
 * below the screen height. The close button and system back both run the same back callback, and
 * tapping the image opens it in a zoomable viewer.
 */
package ro.talnelor.evercloud.modules.profile_info

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.getHeightForWidth
import ro.talnelor.evercloud.custom_toolbox.getThemeColor
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.setRemoteImage
import ro.talnelor.evercloud.databinding.ActivityReturnProductBinding
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.logic.models.ReturnProduct
import ro.talnelor.evercloud.modules.general_views.ZoomableImageActivity

class ReturnProductActivity : BaseActivity(), ModalActivityListener {

    companion object {

        /**
         * The single key shared by show, which writes the extra, and setData, which reads it back;
         * both must use the same key.
         */
        private const val EXTRA_RETURN_PRODUCT = "returnProduct"

        /**
         * A null returnProduct is still put into the intent; setData then finds no usable value
         * and leaves the labels as the layout defines them.
         */
        fun show(parent: BaseFragment, returnProduct: ReturnProduct?) {
            val intent = Intent(parent.context, ReturnProductActivity::class.java)
            intent.putExtra(EXTRA_RETURN_PRODUCT, returnProduct)
            // The enter animation is fade_in and the exit animation is none, the reverse of the
            // pair the back callback passes when closing.
            parent.startActivity(intent, ActivityOptions.makeCustomAnimation(parent.context, R.anim.fade_in, R.anim.none).toBundle())
        }
    }

    private lateinit var binding: ActivityReturnProductBinding

    /**
     * Kept after setData so tapImage can read the image path later; it stays null when the extra
     * is missing or of another type, and tapping then does nothing.
     */
    private var returnProduct: ReturnProduct? = null

    /**
     * Created enabled, so once registered it handles every back press while this activity's
     * lifecycle is active.
     */
    private val onBackPressedCallback = object: OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            finish()
            // Passes none and fade_out, mirroring the fade_in/none pair used in show.
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // binding is assigned before super.onCreate. setupViews and setupListeners dereference
        // binding, so whatever calls them must run after this point, or the lateinit throws.
        setAsModal()

        binding = ActivityReturnProductBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)

        super.onCreate(savedInstanceState)

        // Registered with this activity as lifecycle owner, so the callback is tied to the
        // activity's lifecycle.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(javaClass.simpleName, javaClass.simpleName, "profile_info")

        // setData must run before setModalHeight, because the height sum measures the label texts
        // and reads the visibility of lblNoImage and imgImage, which setData sets.
        setData()
        setModalHeight()
    }

    override fun setupViews() {
        super.setupViews()

        binding.viewTopBar.viewTopBar.setBackgroundColor(getThemeColor(R.color.color_dialog_top_grey))
        // INVISIBLE rather than GONE, so the hidden back button still takes up its space in the
        // top bar.
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.visibility = View.VISIBLE
        binding.viewTopBar.btnAction.setImageResource(R.drawable.img_close_blue)

        binding.viewTopBar.lblTitle.text = getString(R.string.return_product_details)

        binding.lblProductTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblProduct.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblQuantityTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblQuantity.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblMalfunctionTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblMalfunction.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblCommentTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblComment.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblImageTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblNoImage.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblStatusTitle.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.lblStatus.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
    }

    override fun setupListeners() {
        super.setupListeners()

        // Routed through the dispatcher so the close button runs the same finish-and-fade path as
        // system back.
        binding.viewTopBar.btnAction.setOnSafeClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.imgImage.setOnSafeClickListener { tapImage() }
    }

    /**
     * Anchors the window to the top, 10 dp down, and makes it 20 dp narrower and at most 80 dp
     * shorter than the screen. For example, on a 1080 × 2000 px screen with 20 dp = 60 px and 80
     * dp = 240 px, the width is 1020 and the height cap is 1760.
     */
    override fun setModalHeight() {
        val params: WindowManager.LayoutParams = window.attributes
        params.gravity = Gravity.TOP
        params.y = pxFromDp(10, this)
        window.attributes = params

        val defaultWidth = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        val defaultHeight = resources.displayMetrics.heightPixels - pxFromDp(80, this)

        // The width is reset, and the height set to 0, only when the width differs. A repeat call
        // with the same width keeps the window's current height.
        if (window.attributes.width != defaultWidth) {
            window.setLayout(defaultWidth, 0)
        }

        // Wait a moment for the view width
        binding.viewMain.apply {
            // Measures now only when viewMain has a width and no layout is pending; otherwise it
            // waits for the next layout pass.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                // Every label is measured at the main view's width minus lblProductTitle's start
                // and end margins. For example, 1020 − 48 − 48 = 924.
                val labelWidth = binding.viewMain.width - ((binding.lblProductTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) - ((binding.lblProductTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)

                var size = 0

                // The sum runs top to bottom: the top bar and the container's top margin, then
                // each label's top margin and wrapped height at labelWidth, then the closing
                // bottom margins.
                size += binding.viewTopBar.viewTopBar.height + ((binding.constResolutionDetails.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

                size += (binding.lblProductTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblProductTitle.getHeightForWidth(labelWidth)

                size += (binding.lblProduct.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblProduct.getHeightForWidth(labelWidth)

                size += (binding.lblQuantityTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblQuantityTitle.getHeightForWidth(labelWidth)

                size += (binding.lblQuantity.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblQuantity.getHeightForWidth(labelWidth)

                size += (binding.lblMalfunctionTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblMalfunctionTitle.getHeightForWidth(labelWidth)

                size += (binding.lblMalfunction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblMalfunction.getHeightForWidth(labelWidth)

                size += (binding.lblCommentTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblCommentTitle.getHeightForWidth(labelWidth)

                size += (binding.lblComment.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblComment.getHeightForWidth(labelWidth)

                size += (binding.lblImageTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblImageTitle.getHeightForWidth(labelWidth)

                size += (binding.lblStatusTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblStatusTitle.getHeightForWidth(labelWidth)

                size += (binding.lblStatus.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                size += binding.lblStatus.getHeightForWidth(labelWidth)

                // Closes the sum with lblStatus's bottom margin and then the container's bottom
                // margin.
                size += (binding.lblStatus.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                size += (binding.constResolutionDetails.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                // setData makes exactly one of lblNoImage and imgImage visible, so only one of
                // these two blocks adds height. Where they fall in the sum does not change the
                // total.
                if (binding.lblNoImage.visibility == View.VISIBLE) {
                    size += (binding.lblNoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    size += binding.lblNoImage.getHeightForWidth(labelWidth)
                }

                if (binding.imgImage.visibility == View.VISIBLE) {
                    size += (binding.imgImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    // The image uses its laid-out height rather than a computed one, so it adds
                    // whatever height it has at the moment of measuring.
                    size += binding.imgImage.height
                }

                // Caps the height at the screen limit. A sum of 2100 becomes 1760, and the content
                // must scroll or clip; a sum of 900 stays 900.
                window.setLayout(defaultWidth, Math.min(defaultHeight, size))
            } else {
                // Waits for viewMain's next layout, when the widths and heights read below are
                // set.
                addOnLayoutChangeListener(object: View.OnLayoutChangeListener {

                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so it fires only once; setLayout causes another layout
                        // that would otherwise call it again.
                        v.removeOnLayoutChangeListener(this)

                        // Repeats the immediate branch's sum step for step, so any change to which
                        // views are counted must be made in both places.
                        val labelWidth = binding.viewMain.width - ((binding.lblProductTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0) - ((binding.lblProductTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.let { MarginLayoutParamsCompat.getMarginEnd(it) } ?: 0)

                        var size = 0

                        size += binding.viewTopBar.viewTopBar.height + ((binding.constResolutionDetails.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)

                        size += (binding.lblProductTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblProductTitle.getHeightForWidth(labelWidth)

                        size += (binding.lblProduct.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblProduct.getHeightForWidth(labelWidth)

                        size += (binding.lblQuantityTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblQuantityTitle.getHeightForWidth(labelWidth)

                        size += (binding.lblQuantity.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblQuantity.getHeightForWidth(labelWidth)

                        size += (binding.lblMalfunctionTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblMalfunctionTitle.getHeightForWidth(labelWidth)

                        size += (binding.lblMalfunction.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblMalfunction.getHeightForWidth(labelWidth)

                        size += (binding.lblCommentTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblCommentTitle.getHeightForWidth(labelWidth)

                        size += (binding.lblComment.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblComment.getHeightForWidth(labelWidth)

                        size += (binding.lblImageTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblImageTitle.getHeightForWidth(labelWidth)

                        size += (binding.lblStatusTitle.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblStatusTitle.getHeightForWidth(labelWidth)

                        size += (binding.lblStatus.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                        size += binding.lblStatus.getHeightForWidth(labelWidth)

                        size += (binding.lblStatus.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                        size += (binding.constResolutionDetails.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0

                        if (binding.lblNoImage.visibility == View.VISIBLE) {
                            size += (binding.lblNoImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                            size += binding.lblNoImage.getHeightForWidth(labelWidth)
                        }

                        if (binding.imgImage.visibility == View.VISIBLE) {
                            size += (binding.imgImage.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                            size += binding.imgImage.height
                        }

                        window.setLayout(defaultWidth, Math.min(defaultHeight, size))
                    }
                })
            }
        }
    }

    /**
     * On API 33 and later it uses the typed getSerializableExtra; earlier versions use the untyped
     * call with a safe cast. A missing or mistyped extra gives null, and the whole block is
     * skipped.
     */
    private fun setData() {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) intent.getSerializableExtra(EXTRA_RETURN_PRODUCT, ReturnProduct::class.java) else intent.getSerializableExtra(EXTRA_RETURN_PRODUCT) as? ReturnProduct)?.also { data ->
            returnProduct = data

            binding.lblProduct.text = data.name
            // A null quantity is shown as "0".
            binding.lblQuantity.text = (data.quantity ?: 0).toString()
            binding.lblMalfunction.text = data.malfunction
            // A null comment is replaced by the no_comment_added string; an empty string is shown
            // as it is.
            binding.lblComment.text = data.comment ?: getString(R.string.no_comment_added)
            // Both visibilities depend on the same null check, so exactly one of the two views is
            // visible.
            binding.lblNoImage.visibility = if (data.image == null) View.VISIBLE else View.GONE
            binding.imgImage.visibility = if (data.image != null) View.VISIBLE else View.GONE
            // The image value is a path joined directly onto the result of Constants.siteAddress,
            // with no separator added here.
            data.image?.let { binding.imgImage.setRemoteImage("${Constants.siteAddress("https://www.store.example")}$it") }
            binding.lblStatus.text = data.status
        }
    }

    /**
     * Builds the same address as setData and passes it as a one-element list to the zoomable
     * viewer; a null product or image does nothing.
     */
    private fun tapImage() {
        returnProduct?.image?.also {
            ZoomableImageActivity.show(this, arrayListOf("${Constants.siteAddress("https://www.store.example")}$it"))
        }
    }
}
