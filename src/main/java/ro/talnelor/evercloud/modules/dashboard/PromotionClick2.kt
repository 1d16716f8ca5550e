/*
 * Click handler that ignores the clicked View and calls the fragment's tapShowSpecialPromotion.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.view.View

private class PromotionClick2(private val fragment: HomeFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.tapShowSpecialPromotion()
    }
}
