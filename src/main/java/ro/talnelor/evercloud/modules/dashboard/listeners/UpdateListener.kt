package ro.talnelor.evercloud.modules.dashboard.listeners

/**
 * Interface to handle update related actions.
 */
interface UpdateListener {

    /**
     * Sets the status bar for the update flow.
     */
    fun setStatusBarForUpdate()

    /**
     * Gets information about the confidentiality policy.
     */
    fun getConfidentialityPolicyInfo()

    /**
     * Handles back button presses.
     */
    fun onBackPressed()
}
