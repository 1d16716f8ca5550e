/*
 * Callbacks for a finish-order summary: two consent toggles, two policy pages and order
 * submission.
 */
package ro.talnelor.evercloud.custom_toolbox.custom_cells

interface FinishOrderSummaryCellListener {
    fun setNewsletterSelected(isSelected: Boolean)
    fun setGDPRSelected(isSelected: Boolean)
    fun showTermsAndConditions()
    fun showConfidentialityPolicy()
    fun finishOrder()
}
