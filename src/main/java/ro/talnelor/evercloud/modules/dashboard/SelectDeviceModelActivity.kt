/*
 * A modal screen for picking a phone model, launched for a result, which swaps two fragments
 * inside one container. A hidden radio group chooses between a selectable model list and a search
 * by phone model. The chosen fragment is shown through tapSelectDeviceOption, which also bolds the
 * active button. The list fragment gets this activity as its listener, so it can reveal or hide
 * the radio group through setSelectDeviceModelVisibility. The window is resized to a near
 * full-screen panel pinned to the top, and both back and close finish with a fade-out.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.PersonalizedFont
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.custom_toolbox.pxFromDp
import ro.talnelor.evercloud.custom_toolbox.setPersonalizedFont
import ro.talnelor.evercloud.databinding.ActivitySelectDeviceModelBinding
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import ro.talnelor.evercloud.logic.base_elements.ModalActivityListener

class SelectDeviceModelActivity : BaseActivity(), ModalActivityListener, SelectDeviceModelListener {
    companion object {
        /**
         * Starts the activity through the caller's result launcher, so the caller gets a result
         * callback, with fade-in and fade-out as the open transition.
         */
        fun show(context: Context, resultLauncher: ActivityResultLauncher<Intent>) {
            val intent = Intent(context, SelectDeviceModelActivity::class.java)
            val activityOptions = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.fade_in, R.anim.fade_out)

            resultLauncher.launch(intent, activityOptions)
        }

        const val EXTRA_DEVICE_NAME = "deviceName"
    }

    private lateinit var binding: ActivitySelectDeviceModelBinding

    private var selectedFragment: BaseFragment? = null
    private var selectDeviceModelFragment: SelectDeviceModelFragment? = null
    private var searchByPhoneModelFragment: SearchByPhoneModelFragment? = null
    /**
     * Stays false until the first fragment is placed, so the initial fragment appears without a
     * slide; after that every switch slides.
     */
    private var shouldAnimateFragmentSelection = false

    /**
     * Back presses and the close button both end here, so the screen always closes with no enter
     * animation and a fade-out exit.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            displayLogMessage(this, "handleOnBackPressed")
            finish()
            setTransitionAnimation(R.anim.none, R.anim.fade_out)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The modal setup, the binding and the main view are all set before super.onCreate, so
        // they are already in place when BaseActivity.onCreate runs.
        setAsModal()
        binding = ActivitySelectDeviceModelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setViewMain(binding.viewMain)
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        logAnalyticsScreenView(this.javaClass.simpleName, this.javaClass.simpleName, "dashboard")

        // On a new instance both fields start null, so both fragments are created here.
        if (selectDeviceModelFragment == null) {
            selectDeviceModelFragment = SelectDeviceModelFragment.newInstance(this)
        }

        if (searchByPhoneModelFragment == null) {
            searchByPhoneModelFragment = SearchByPhoneModelFragment.newInstance("searchForDeviceName")
        }

        // Here selectedFragment is still null while both fragments exist, so the last branch runs
        // and the choose-device list is placed without animation.
        if (selectedFragment == selectDeviceModelFragment) {
            binding.radioBtnSearchDevice.performClick()
        } else if (selectedFragment == searchByPhoneModelFragment) {
            binding.radioBtnChooseDevice.performClick()
        } else {
            binding.radioBtnChooseDevice.performClick()
        }

        setModalHeight()
    }

    override fun setupViews() {
        super.setupViews()

        binding.radioBtnChooseDevice.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
        binding.radioBtnSearchDevice.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)

        val prefs = PreferencesDataAccess(this)
        // The title depends on whether a device name is already stored in preferences: change if
        // one exists, choose if not.
        binding.viewTopBar.lblTitle.text = getString(if (prefs.deviceName != null) R.string.change_phone_model else R.string.choose_phone_model)

        // INVISIBLE rather than GONE keeps the back button's space in the top bar, while the
        // action button becomes the close control.
        binding.viewTopBar.btnBack.visibility = View.INVISIBLE
        binding.viewTopBar.btnAction.apply {
            visibility = View.VISIBLE
            setImageResource(R.drawable.img_close_blue)
        }

        // The radio group stays hidden until the list fragment calls
        // setSelectDeviceModelVisibility(true).
        binding.radioGroupButtons.visibility = View.GONE
    }

    override fun setupListeners() {
        super.setupListeners()

        // Closing goes through the dispatcher, so it reuses onBackPressedCallback and its
        // fade-out.
        binding.viewTopBar.btnAction.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.radioBtnChooseDevice.setOnClickListener { tapSelectDeviceOption(binding.radioBtnChooseDevice) }
        binding.radioBtnSearchDevice.setOnClickListener { tapSelectDeviceOption(binding.radioBtnSearchDevice) }
    }

    /**
     * Pins the window to the top, 10 dp down, with its width 20 dp less than the screen and its
     * height 80 dp less. For example, if pxFromDp returns 60 for 20 dp and 240 for 80 dp on a 1080
     * by 2340 px screen, the window becomes 1020 by 2100 px.
     */
    override fun setModalHeight() {
        val windowManagerParams = window.attributes
        windowManagerParams.gravity = Gravity.TOP
        windowManagerParams.y = pxFromDp(10, this)
        window.attributes = windowManagerParams

        val modalWidth = resources.displayMetrics.widthPixels - pxFromDp(20, this)
        val modalHeight = resources.displayMetrics.heightPixels - pxFromDp(80, this)
        // When the width is wrong, the width is set first with a zero height, and the height comes
        // afterwards.
        if (window.attributes.width != modalWidth) {
            window.setLayout(modalWidth, 0)
        }

        val backgroundView = binding.viewMain
        // Once the main view is laid out with no pending layout, the full size is applied at once;
        // otherwise a listener waits for the next layout pass.
        if (ViewCompat.isLaidOut(backgroundView) && !backgroundView.isLayoutRequested) {
            window.setLayout(modalWidth, modalHeight)
        } else {
            // Apply the final size once the modal content has been laid out
            backgroundView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself so the size is set only once, not on every later
                    // layout change.
                    view?.removeOnLayoutChangeListener(this)
                    window.setLayout(modalWidth, modalHeight)
                }
            })
        }
    }

    /**
     * Each branch bolds its own button and replaces the container's fragment, sliding in from the
     * left for the list and from the right for search. If the target fragment is null, only the
     * fonts change and selectedFragment keeps its old value.
     */
    private fun tapSelectDeviceOption(sender: CompoundButton) {
        if (sender == binding.radioBtnChooseDevice) {
            binding.radioBtnChooseDevice.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
            binding.radioBtnSearchDevice.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
            if (selectDeviceModelFragment != null) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (shouldAnimateFragmentSelection) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_left, R.anim.slide_out_to_right)
                }
                fragmentTransaction.replace(R.id.frameLayoutDeviceSelection, selectDeviceModelFragment as Fragment)
                fragmentTransaction.commit()
                selectedFragment = selectDeviceModelFragment
            }
        } else if (sender == binding.radioBtnSearchDevice) {
            binding.radioBtnChooseDevice.setPersonalizedFont(PersonalizedFont.PT_SANS_REGULAR)
            binding.radioBtnSearchDevice.setPersonalizedFont(PersonalizedFont.PT_SANS_BOLD)
            if (searchByPhoneModelFragment != null) {
                val fragmentManager = supportFragmentManager
                val fragmentTransaction = fragmentManager.beginTransaction()
                if (shouldAnimateFragmentSelection) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
                }
                fragmentTransaction.replace(R.id.frameLayoutDeviceSelection, searchByPhoneModelFragment as Fragment)
                fragmentTransaction.commit()
                selectedFragment = searchByPhoneModelFragment
            }
        }

        // This is set even when no transaction ran, so every later call animates.
        shouldAnimateFragmentSelection = true
    }

    /**
     * Called by the list fragment. Hiding the radio group also switches to the search fragment
     * without a slide, and the performClick then turns animation back on.
     */
    override fun setSelectDeviceModelVisibility(isVisible: Boolean) {
        val visibility = if (isVisible) View.VISIBLE else View.GONE

        binding.radioGroupButtons.visibility = visibility

        if (!isVisible) {
            shouldAnimateFragmentSelection = false
            binding.radioBtnSearchDevice.performClick()
        }
    }
}
