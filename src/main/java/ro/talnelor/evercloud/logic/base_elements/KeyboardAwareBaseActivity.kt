/*
 * Moves the form's content out from under the on-screen keyboard. onCreate creates a
 * KeyboardEventListener whose open and close reports go to handleKeyboardOpen, and setupListeners
 * watches root layout changes and focus on each listed text field. When the keyboard opens, the
 * focused EditText's position decides how far the bottom margin of bottommostView grows and how
 * far scrollContent scrolls. A field focused while the keyboard is already up is kept in
 * newFocusedView and handled on the next root layout pass. When the keyboard closes, or focus
 * leaves every listed field, the bottom margin is restored.
 */
package ro.talnelor.evercloud.logic.base_elements

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.KeyboardEventListener
import ro.talnelor.evercloud.custom_toolbox.pxFromDp

abstract class KeyboardAwareBaseActivity : BaseActivity() {

    var listener: KeyboardEventListener? = null
    /**
     * Null means the keyboard is treated as hidden. A non-null value lets focus changes be
     * deferred.
     */
    var keyboardHeight: Int? = null
    /**
     * Added to a field's bottom edge when working out the scroll. onCreate sets it to the sum of
     * the 40 dp and 20 dp conversions.
     */
    var scrollContentY = 0
    private var newFocusedView: View? = null
    /**
     * Only fields already in this list when setupListeners runs get focus listeners. They are also
     * the fields checked when deciding that focus has left the form.
     */
    var listTextFields: ArrayList<EditText> = arrayListOf()
    var bottommostView: View? = null
    /**
     * When null, the restore falls back to 15 dp for a RecyclerView and to a dimension resource
     * otherwise.
     */
    var bottommostViewBottomMargin: Int? = null
    /**
     * A var property already generates a JVM setter with this name, so the explicit setters need
     * other JVM names to avoid a signature clash.
     */
    @JvmName("assignScrollContentY") fun setScrollContentY(value: Int) { scrollContentY = value }
    @JvmName("assignBottommostView") fun setBottommostView(value: View?) { bottommostView = value }

    override fun setupListeners() {
        super.setupListeners()
        // Fires on every layout of the window, including the resize when the keyboard appears,
        // which lets deferred focus changes run once the new size is known.
        viewMain?.rootView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            handleViewMainLayoutChanged()
        }
        listTextFields.forEach { textField ->
            textField.setOnFocusChangeListener { v, hasFocus ->
                handleFocusChanged(v, hasFocus)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scrollContentY = pxFromDp(40, this) + pxFromDp(20, this)
        // Anything other than true is treated as closed.
        listener = KeyboardEventListener(this, { isOpen, height ->
            handleKeyboardOpen(isOpen == true, height)
        })

        // The property initializer runs during construction, so the callback exists here although
        // declared below. It starts disabled.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.listener?.unregisterKeyboardListener()
    }

    open fun handleViewMainLayoutChanged() {
        // Runs only while the keyboard is open and a field gained focus since the last pass.
        // Clearing newFocusedView stops the same focus from being handled on later layouts.
        keyboardHeight?.let {
            newFocusedView?.let {
                setupViewForKeyboard(it, true)
                newFocusedView = null
            }
        }
    }

    open fun handleKeyboardOpen(isOpen: Boolean, height: Int?) {
        keyboardHeight = height
        // Back presses are intercepted only while the keyboard is open.
        onBackPressedCallback.isEnabled = isOpen
        when (isOpen) {
            true -> {
                currentFocus?.let {
                    setupViewForKeyboard(it)
                }
            }
            false -> {
                resetViewForKeyboardHidden()
            }
        }
    }

    open fun handleFocusChanged(v: View?, hasFocus: Boolean) {
        // Focus gained before the keyboard height is known is not stored. handleKeyboardOpen uses
        // currentFocus for that case instead.
        if (hasFocus && keyboardHeight != null) {
            if (v != null) {
                newFocusedView = v
            }
        } else {
            //check if there is some EditText that has focus
            if (listTextFields.any { it.isFocused }) {
                // Focus only moved between listed fields, so the keyboard state is kept.
                return
            }
            keyboardHeight = null
            newFocusedView = null
            resetViewForKeyboardHidden()
        }
    }

    /**
     * Assigning layoutParams back, rather than only mutating them, makes the view request a new
     * layout so the margin takes effect.
     */
    open fun resetViewForKeyboardHidden() {
        //restore bottom margins
        when (bottommostView) {
            is RecyclerView -> {
                (bottommostView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    bottomMargin = bottommostViewBottomMargin ?: pxFromDp(15, this@KeyboardAwareBaseActivity)
                }?.also {
                    bottommostView?.layoutParams = it
                }
            }
            else -> {
                (bottommostView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    bottomMargin = bottommostViewBottomMargin ?: resources.getDimensionPixelSize(R.dimen.form_field_button_vertical_margin)
                }?.also {
                    bottommostView?.layoutParams = it
                }
            }
        }
    }

    /**
     * Scroll amount is the field's bottom plus scrollContentY minus the visible frame height. For
     * example, y 900 plus height 100 plus 120 gives 1120, and with a frame of 800 the scroll is
     * 320 px. A negative result scrolls up.
     */
    open fun setupViewForKeyboard(view: View, keyboardWasAlreadyOpen : Boolean = false) {
        if (view is EditText) {
            val scrollWith = scrollContentY + view.y + view.height.toFloat()
            var scrollAmount = 0f
            val r = Rect()
            viewMain?.getWindowVisibleDisplayFrame(r)

            scrollAmount = scrollWith - r.height()

            var result = true
            // With the keyboard already open, the margin is recomputed only if the height changed.
            // Otherwise result is false and only the scroll is applied.
            if (keyboardWasAlreadyOpen) {
                val newKeyboardHeight = listener?.getKeyboardHeight()
                if (newKeyboardHeight != null && keyboardHeight != newKeyboardHeight) {
                    keyboardHeight = newKeyboardHeight
                } else {
                    result = false
                }
            }

            if (result) {
                //check if editText under keyboard
                keyboardHeight?.let { newKeyboardHeight ->
                    val screenHeight = getWindowHeight()
                    // Room below viewMain, less 10 dp. The margin grows only when the keyboard is
                    // taller than this room.
                    val smallViewMain = (screenHeight - (viewMain?.height ?: 0)) - pxFromDp(10, this)
                    if (newKeyboardHeight > 0 && smallViewMain < newKeyboardHeight) {
                        // Keyboard height minus the space under viewMain's top offset and spacing.
                        // For example, with keyboard 700, screen 2000, viewMain height 1600, y 100
                        // and spacing 30 px, the margin is 700 - (400 - 100 - 30) = 430.
                        val marginBottom = newKeyboardHeight - ((screenHeight - (viewMain?.height ?: 0)) - (viewMain?.y?.toInt() ?: 0) -
                                (if (bottommostView is RecyclerView) 0 else pxFromDp(15, this)))
                        (bottommostView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                            bottomMargin = marginBottom
                        }?.also {
                            bottommostView?.layoutParams = it
                        }
                        // A RecyclerView at the bottom gets only the margin, with no scroll.
                        if ((bottommostView !is RecyclerView) && bottommostView != null) {
                            bottommostView?.let {
                                // Waiting for layout lets the new margin enlarge the content
                                // before scrolling, since ScrollView limits scrolling to its
                                // current content height.
                                if (!ViewCompat.isLaidOut(it) || it.isLayoutRequested()) {
                                    it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                                        override fun onLayoutChange(
                                            v: View?, left: Int, top: Int,
                                            right: Int, bottom: Int, oldLeft: Int,
                                            oldTop: Int, oldRight: Int, oldBottom: Int
                                        ) {
                                            // One-shot: removing itself stops later layouts from
                                            // scrolling again.
                                            v?.removeOnLayoutChangeListener(this)
                                            baseController?.viewMain?.findViewById<ScrollView>(R.id.scrollContent)?.scrollBy(0, scrollAmount.toInt())
                                        }
                                    })
                                } else {
                                    baseController?.viewMain?.findViewById<ScrollView>(R.id.scrollContent)?.scrollBy(0, scrollAmount.toInt())
                                }
                            }
                        }
                    }
                }

            } else {
                // Height unchanged, so no margin change, only a scroll once the content and bottom
                // view are laid out.
                val viewContent = baseController?.viewMain?.findViewById<ConstraintLayout>(R.id.viewContent)
                val scrollContent = baseController?.viewMain?.findViewById<ScrollView>(R.id.scrollContent)

                viewContent?.let { it ->
                    if (!ViewCompat.isLaidOut(it) || it.isLayoutRequested()) {
                        it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                v: View?, left: Int, top: Int,
                                right: Int, bottom: Int, oldLeft: Int,
                                oldTop: Int, oldRight: Int, oldBottom: Int
                            ) {
                                v?.removeOnLayoutChangeListener(this)

                                if (bottommostView is RecyclerView){
                                    //a RecyclerView at the bottom needs no extra scrolling
                                } else {
                                    bottommostView?.let {
                                        if (!ViewCompat.isLaidOut(it) || it.isLayoutRequested()) {
                                            it.addOnLayoutChangeListener(ScrollOnLayoutChangeListener(scrollContent, scrollAmount))
                                        } else {
                                            scrollContent?.scrollBy(0, scrollAmount.toInt())
                                        }
                                    }
                                }
                            }
                        })
                    } else {
                        if (bottommostView is RecyclerView){
                            //a RecyclerView at the bottom needs no extra scrolling
                        } else {
                            bottommostView?.let {
                                if (!ViewCompat.isLaidOut(it) || it.isLayoutRequested()) {
                                    it.addOnLayoutChangeListener(ScrollOnLayoutChangeListener(scrollContent, scrollAmount))
                                } else {
                                    scrollContent?.scrollBy(0, scrollAmount.toInt())
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Enabled only while the keyboard is open, so a back press then hides the keyboard, and
     * otherwise leaves the screen.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            hideSoftKeyboard()
        }
    }
}
