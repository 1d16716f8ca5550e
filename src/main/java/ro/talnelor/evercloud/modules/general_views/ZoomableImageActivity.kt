/*
 * Shows a list of image URLs as a swipeable, zoomable gallery in a modal window that fades in and
 * out. A caller starts it through either show overload, which puts the URL list and the starting
 * index into the intent. onCreate reads both into fields before the base setup, then registers the
 * back callback, sizes the window and fills the view pager. The close button and the system back
 * action both go through the same callback, so each of them exits with the fade-out animation.
 */
package ro.talnelor.evercloud.modules.general_views

import android.app.ActivityOptions
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setOnSafeClickListener
import ro.talnelor.evercloud.databinding.ActivityZoomableImageBinding
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener
import ro.talnelor.evercloud.modules.general_views.adapters.ZoomableImagesPageAdapter

class ZoomableImageActivity : BaseActivity(), ModalActivityListener {

    companion object {
        /**
         * The keys are private, so outside code reaches this screen through show, which writes
         * both extras.
         */
        private const val EXTRA_IMAGE_URLS = "imageURLs"
        private const val INITIAL_IMAGE_POSITION = "initial_image_position"

        /**
         * Launches from a fragment, using the fragment's context for the intent and the
         * fade_in/none animation pair; the overload below does the same from an activity.
         */
        fun show(
            parent: BaseFragment,
            listImageURLs: ArrayList<String>,
            initialImagePosition: Int = 0
        ) {
            val activityIntent = Intent(parent.context, ZoomableImageActivity::class.java)
            activityIntent.putExtra(EXTRA_IMAGE_URLS, listImageURLs)
            activityIntent.putExtra(INITIAL_IMAGE_POSITION, initialImagePosition)
            parent.startActivity(
                activityIntent,
                ActivityOptions.makeCustomAnimation(parent.context, R.anim.fade_in, R.anim.none)
                    .toBundle()
            )
        }

        fun show(
            parentActivity: BaseActivity,
            listImageURLs: ArrayList<String>,
            initialImagePosition: Int = 0
        ) {
            val activityIntent = Intent(parentActivity, ZoomableImageActivity::class.java)
            activityIntent.putExtra(EXTRA_IMAGE_URLS, listImageURLs)
            activityIntent.putExtra(INITIAL_IMAGE_POSITION, initialImagePosition)
            parentActivity.startActivity(
                activityIntent,
                ActivityOptions.makeCustomAnimation(parentActivity, R.anim.fade_in, R.anim.none).toBundle()
            )
        }
    }

    private lateinit var binding: ActivityZoomableImageBinding
    private var initialImagePosition: Int = 0
    /**
     * Filled in onCreate from the intent extra. It backs the pager adapter, and its size decides
     * whether the page indicator is shown.
     */
    private var listImageURLs = ArrayList<String>()

    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // finish runs first, then the exit animation is replaced with a fade-out that
                // matches the fade-in used by show.
                finish()
                setTransitionAnimation(R.anim.none, R.anim.fade_out)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        setAsModal()

        binding = ActivityZoomableImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        baseController?.setLogoutSensitive(false)

        // Cleared first so the list holds only the URLs from this intent.
        listImageURLs.clear()

        // API 33 and later use the typed lookup. Older versions use the deprecated call with a
        // safe cast, so a missing or non-list extra gives null and the gallery stays empty.
        @Suppress("DEPRECATION")
        val tempList: ArrayList<*>? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(EXTRA_IMAGE_URLS, ArrayList::class.java)
            } else {
                intent.getSerializableExtra(EXTRA_IMAGE_URLS) as? ArrayList<*>
            }
        // The elements are assumed to be Strings, which holds for intents built by show because it
        // stores an ArrayList<String>.
        @Suppress("UNCHECKED_CAST")
        tempList?.let { listImageURLs.addAll(it as Collection<String>) }

        // Falls back to the first image when the extra is absent.
        initialImagePosition = intent.getIntExtra(INITIAL_IMAGE_POSITION, 0)

        // The extras must be read before the base setup runs
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(
            this@ZoomableImageActivity.javaClass.simpleName,
            this@ZoomableImageActivity.javaClass.simpleName,
            "general_views"
        )

        setModalHeight()

        setupImagesBanner()
    }

    override fun setupViews() {
        super.setupViews()

        // Zero or one image needs no paging dots, so the indicator appears only for two or more.
        binding.viewImagesIndicator.visibility =
            if (listImageURLs.size > 1) View.VISIBLE else View.GONE
    }

    override fun setupListeners() {
        super.setupListeners()

        binding.btnClose.setOnSafeClickListener {
            // Goes through the dispatcher instead of calling finish, so the close button gets the
            // same fade-out exit as the back action.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    private fun setupImagesBanner() {
        // The adapter is set first, then the indicator is bound to the pager, then the start page
        // is chosen, so the indicator reflects the initial page; the true flag scrolls smoothly to
        // it.
        binding.viewPagerImages.adapter = ZoomableImagesPageAdapter(listImageURLs)
        binding.viewImagesIndicator.setupWithViewPager(binding.viewPagerImages, true)
        binding.viewPagerImages.setCurrentItem(initialImagePosition, true)
    }

    // Places the modal at the top with a small margin and sizes it to the screen once laid out
    override fun setModalHeight() {
        val params = window.attributes
        params.gravity = Gravity.TOP
        params.y = pxFromDp(10, this)
        window.attributes = params

        // Example: if 20dp is 60px on a 1080x2400 screen, the modal measures 1020 by 2340 pixels.
        val modalWidth = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        val modalHeight = resources.displayMetrics.heightPixels - pxFromDp(20, this)

        // If the width is not yet correct, the window takes that width with height 0 until the
        // full size is applied below.
        if (window.attributes.width != modalWidth)
            window.setLayout(modalWidth, 0)

        val viewMain = binding.viewMain

        // If the main view is already laid out with no layout pending, the full size is set now;
        // otherwise it waits for the next layout pass.
        if (ViewCompat.isLaidOut(viewMain) && !viewMain.isLayoutRequested)
            window.setLayout(modalWidth, modalHeight)
        else {
            viewMain.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    // The listener removes itself first so it runs only once, and later layout
                    // changes do not resize the window again.
                    v.removeOnLayoutChangeListener(this)
                    window.setLayout(modalWidth, modalHeight)
                }
            })
        }
    }

}
