/*
 * Forwards a click only when at least defaultInterval milliseconds have passed since the last
 * forwarded click.
 */
package ro.talnelor.evercloud.custom_toolbox

import android.view.View

class OnSafeClickListener(private val defaultInterval: Int = 1000, private val onSafeClick: (View) -> Unit) :
    View.OnClickListener {
    private var lastSafeClickTime: Long = 0
    override fun onClick(v: View) {
        val currentTime = System.currentTimeMillis()
        val elapsed = currentTime - lastSafeClickTime
        // The first click passes because the stored time starts at 0; a negative elapsed time
        // (clock set back) also passes.
        if (0L <= elapsed && elapsed < defaultInterval) {
            return
        }
        lastSafeClickTime = currentTime
        onSafeClick.invoke(v)
    }
}
