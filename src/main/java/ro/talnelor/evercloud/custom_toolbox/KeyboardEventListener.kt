/*
 * Detects the soft keyboard by comparing the host view's visible window frame height with a
 * baseline taken at construction. The secondary constructors store the activity or fragment, take
 * that baseline, report the current state at once, then attach a global layout listener to the
 * root view. That listener calls back only when the open/closed flag flips, with (true, height) or
 * (false, null), and unregisterKeyboardListener detaches it.
 */
package ro.talnelor.evercloud.custom_toolbox

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.lifecycle.LifecycleObserver
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.base_elements.BaseFragment
import kotlin.math.abs

class KeyboardEventListener(private val callback: (Boolean?, Int?) -> Unit) : LifecycleObserver {
    private val listener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * Baseline frame, filled once by a secondary constructor; every height comparison measures
     * against it.
     */
    private var rectWindowVisibleDisplayFrame: Rect = Rect()
    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = null

    init {
        listener = object : ViewTreeObserver.OnGlobalLayoutListener {

            // Evaluated while the primary constructor runs, before any host is set, so it starts
            // as (null, null) and the first layout pass reports the state even if it has not
            // changed.
            private var previousKeyboardState: Pair<Boolean?, Int?> = isKeyboardOpen()

            override fun onGlobalLayout() {

                isKeyboardOpen().let { currentKeyboardState ->

                    if (previousKeyboardState.first == currentKeyboardState.first) {
                        // Same flag as before: the stored state is refreshed without a callback,
                        // so height changes while the keyboard stays open are not reported.
                        previousKeyboardState = isKeyboardOpen() // update previous state
                        return // nothing has changed
                    }

                    previousKeyboardState = isKeyboardOpen() // update previous state
                    dispatchKeyboardEvent(
                        currentKeyboardState.first,
                        currentKeyboardState.second
                    ) // sends the update
                }
            }
        }

    }

    constructor(activity: BaseActivity, callback: (Boolean?, Int?) -> Unit) : this(callback) {

        this.activity = activity

        activity.viewMain?.getWindowVisibleDisplayFrame(rectWindowVisibleDisplayFrame)

        isKeyboardOpen().let {
            displayLogMessage(this, " Dispatch the current state of the keyboard")
            dispatchKeyboardEvent(it.first, it.second)
        }
        activity.viewMain?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)

    }

    constructor(fragment: BaseFragment, callback: (Boolean?, Int?) -> Unit) : this(callback) {

        this.fragment = fragment

        fragment.viewMain?.getWindowVisibleDisplayFrame(rectWindowVisibleDisplayFrame)

        //Dispatch the current state of the keyboard
        isKeyboardOpen().let {
            dispatchKeyboardEvent(it.first, it.second)
        }

        fragment.viewMain?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(listener)

    }

    /**
     * Unknown (null) states are dropped; otherwise the flag and height are forwarded unchanged.
     */
    private fun dispatchKeyboardEvent(isOpen: Boolean?, keyboardHeight: Int?) {
        if (isOpen == null) return
        if (isOpen) {
            callback.invoke(true, keyboardHeight)
        } else if (!isOpen) {
            callback.invoke(false, keyboardHeight)
        }
    }

    /**
     * Removes the listener through the activity when one is set, otherwise through the fragment; a
     * null viewMain leaves it attached.
     */
    fun unregisterKeyboardListener() {

        if (activity != null) {
            activity?.viewMain?.let { view ->
                view.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            }
        } else if (fragment != null) {
            fragment?.viewMain?.let { view ->
                view.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            }
        }

    }


    /**
     * With no host view r stays empty, so the result equals the baseline height.
     */
    fun getKeyboardHeight(): Int {

        val r = Rect()
        activity?.viewMain?.getWindowVisibleDisplayFrame(r)
        fragment?.viewMain?.getWindowVisibleDisplayFrame(r)

        return abs(r.height() - rectWindowVisibleDisplayFrame.height())
    }

    /* check if keyboard is open */
    fun isKeyboardOpen(): Pair<Boolean?, Int?> {

        val rectIsKeyboardOpen: Rect = Rect()

        activity?.viewMain?.let { view ->

            view.getWindowVisibleDisplayFrame(rectIsKeyboardOpen)

            /* The height of the keyboard */
            val heightDiff =
                abs(rectIsKeyboardOpen.height() - rectWindowVisibleDisplayFrame.height())

            // Example: a baseline of 1800 px and a current frame of 1000 px give heightDiff 800,
            // above the threshold, so the result is (true, 800); abs also counts a frame taller
            // than the baseline.
            return if (heightDiff > pxFromDp(50, view.context)) {
                Pair(true, heightDiff)
            } else Pair(false, null)
        }

        fragment?.viewMain?.let { view ->

            view.getWindowVisibleDisplayFrame(rectIsKeyboardOpen)

            /* The height of the keyboard */
            val heightDiff =
                abs(rectIsKeyboardOpen.height() - rectWindowVisibleDisplayFrame.height())

            // Fragments use a lower threshold, pxFromDp(30), than activities.
            return if (heightDiff > pxFromDp(30, view.context)) {
                Pair(true, heightDiff)
            } else Pair(false, null)
        }

        // Neither host view is available, so the state is unknown.
        return Pair(null, null)
    }
}
