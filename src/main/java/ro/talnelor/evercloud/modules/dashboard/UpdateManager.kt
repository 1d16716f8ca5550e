/*
 * Drives Google Play in-app updates for the dashboard. It asks Play whether a newer build exists,
 * asks the app's server whether that build is critical or should prompt, starts a flexible or
 * immediate update flow, and draws download progress on an overlay. checkAppVersionUpdates starts
 * the chain, getAppVersionInfo and showUpdateAppPopup decide whether and how to prompt, and the
 * flow's result must be passed back into handleUpdateResult. While registered as install listener,
 * onStateUpdate shows the animated overlay and progress bar and removes them on finish, failure or
 * cancel. Preferences hold the last check time and the last prompted version and its time, which
 * throttle later prompts.
 */
package ro.talnelor.evercloud.modules.dashboard

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.ViewModelProvider
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import java.text.NumberFormat
import java.util.Calendar
import ro.talnelor.evercloud.R
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage
import ro.talnelor.evercloud.logic.Constants
import ro.talnelor.evercloud.logic.PreferencesDataAccess
import ro.talnelor.evercloud.logic.base_elements.BaseActivity
import ro.talnelor.evercloud.logic.repositories.CustomViewModelProviderFactory
import ro.talnelor.evercloud.logic.server_logic.Status
import ro.talnelor.evercloud.modules.dashboard.listeners.UpdateListener
import ro.talnelor.evercloud.modules.dashboard.view_models.DashboardViewModel

/**
 * Implements InstallStateUpdatedListener so that, once registered with the AppUpdateManager,
 * onStateUpdate receives the install and download progress of the flow started here.
 */
class UpdateManager(private val context: Context, private val viewUpdateContainer: ConstraintLayout, private val imgAnimation: ImageView, private val viewProgressBarContainer: ConstraintLayout, private val lblUpdateProgress: TextView, private var updateListener: UpdateListener) : InstallStateUpdatedListener {
    /**
     * Created lazily in checkAppVersionUpdates; every other use is null-safe, so calls made before
     * the first check do nothing.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Set by showUpdateAppPopup just before the flow starts, read and cleared by
     * handleUpdateResult when the user answers.
     */
    private var availableVersionCode: Int? = null
    private var shouldCheckConfidentialityPolicyOnFlexibleUpdateRejection = false
    /**
     * Built once by showLaunchAnimation and reused across progress updates;
     * removeAppUpdateProcesses cancels it and sets it back to null so a later download builds a
     * fresh one.
     */
    private var updateAnimatorSet: AnimatorSet? = null

    /**
     * Maps the update dialog's result to preference writes and navigation; requestCode tells which
     * flow type (flexible or immediate) produced resultCode.
     */
    fun handleUpdateResult(requestCode: Int, resultCode: Int) {
        when(resultCode) {
            // The user declined the update dialog.
            Activity.RESULT_CANCELED -> when(requestCode) {
                // A declined flexible update stops progress listening and stores the version and
                // time of the prompt, so showUpdateAppPopup skips this version for non-critical
                // checks until the interval passes.
                REQUEST_CODE_CONFIRM_FLEXIBLE_UPDATE -> {
                    //the update wasn't allowed
                    appUpdateManager?.unregisterListener(this)

                    val preferencesDataAccess = PreferencesDataAccess(context)

                    preferencesDataAccess.saveAppStoreVersionPopupDisplayed(availableVersionCode)
                    preferencesDataAccess.saveAppStoreVersionPopupTimeDisplayed(Calendar.getInstance().timeInMillis)

                    availableVersionCode = null

                    if(shouldCheckConfidentialityPolicyOnFlexibleUpdateRejection) {
                        // The flag is cleared before the callback so a later rejection does not
                        // request the policy again.
                        shouldCheckConfidentialityPolicyOnFlexibleUpdateRejection = false
                        updateListener.getConfidentialityPolicyInfo()
                    }
                }
                REQUEST_CODE_CONFIRM_IMMEDIATE_UPDATE -> {
                    //the update wasn't allowed
                    val preferencesDataAccess = PreferencesDataAccess(context)

                    // Backdates the last check so that the interval minus 1000 ms has already
                    // elapsed; the elapsed time reaches VERSION_UPDATE_CHECK_INTERVAL one second
                    // later, so a declined mandatory update is offered again almost at once, and
                    // the screen is left.
                    preferencesDataAccess.saveAppStoreVersionUpdateCheckTime(Calendar.getInstance().timeInMillis - Constants.VERSION_UPDATE_CHECK_INTERVAL + 1000)

                    updateListener.onBackPressed()
                }
            }
            Activity.RESULT_OK -> when(requestCode) {
                REQUEST_CODE_CONFIRM_FLEXIBLE_UPDATE, REQUEST_CODE_CONFIRM_IMMEDIATE_UPDATE -> {
                    //the update was allowed
                    val preferencesDataAccess = PreferencesDataAccess(context)

                    // Elapsed time since the last check is set to exactly
                    // VERSION_UPDATE_CHECK_INTERVAL, and the prompt time is backdated by 3600000
                    // ms, which still lies inside the popup re-display window for this version.
                    preferencesDataAccess.saveAppStoreVersionUpdateCheckTime(Calendar.getInstance().timeInMillis - Constants.VERSION_UPDATE_CHECK_INTERVAL)
                    preferencesDataAccess.saveAppStoreVersionPopupTimeDisplayed(Calendar.getInstance().timeInMillis - 3600000)
                    preferencesDataAccess.saveAppStoreVersionPopupDisplayed(availableVersionCode)

                    availableVersionCode = null
                }
            }
            // The Play Core in-app update failure result.
            ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> when(requestCode) {
                // Only a failed immediate flow leaves the screen; a failed flexible flow is
                // ignored here.
                REQUEST_CODE_CONFIRM_IMMEDIATE_UPDATE -> {
                    //the update flow failed
                    updateListener.onBackPressed()
                }
            }
        }
    }

    /**
     * Records the check time before querying, so the throttle counts from the attempt even when
     * Play fails. The query is asynchronous, and each listener below runs later on the task's
     * completion.
     */
    fun checkAppVersionUpdates(shouldCheckConfidentialityPolicy: Boolean, isSentFromDrawerMenu: Boolean) {
        displayLogMessage("UpdateManager", "checkAppVersionUpdates")

        PreferencesDataAccess(context).saveAppStoreVersionUpdateCheckTime(Calendar.getInstance().timeInMillis)

        // The application context is used for the manager, so it does not hold the activity.
        if (appUpdateManager == null) appUpdateManager = AppUpdateManagerFactory.create(context.applicationContext)

        val appUpdateInfo = appUpdateManager?.appUpdateInfo

        appUpdateInfo?.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            displayLogMessage("InAppUpdate", "Success!")

            when(appUpdateInfo.updateAvailability()) {
                // Registers for install progress first, then defers the prompt decision to the
                // server; the confidentiality callback in this branch runs only from
                // showUpdateAppPopup's skip path or a flexible rejection.
                UpdateAvailability.UPDATE_AVAILABLE -> {
                    displayLogMessage("InAppUpdate", "updateAvailability: UPDATE_AVAILABLE")

                    appUpdateManager?.registerListener(this)

                    getAppVersionInfo(appUpdateInfo, shouldCheckConfidentialityPolicy, isSentFromDrawerMenu)
                }
                UpdateAvailability.UNKNOWN -> {
                    displayLogMessage("InAppUpdate", "updateAvailability: UNKNOWN")
                    if(shouldCheckConfidentialityPolicy) updateListener.getConfidentialityPolicyInfo()
                }
                UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                    displayLogMessage("InAppUpdate", "updateAvailability: DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS")

                    // A flow already running gets the progress listener again, so the overlay
                    // resumes without a new prompt.
                    appUpdateManager?.registerListener(this)
                }
                UpdateAvailability.UPDATE_NOT_AVAILABLE -> {
                    displayLogMessage("InAppUpdate", "updateAvailability: UPDATE_NOT_AVAILABLE")
                    if(shouldCheckConfidentialityPolicy) updateListener.getConfidentialityPolicyInfo()
                }
                else -> {
                    if(shouldCheckConfidentialityPolicy) updateListener.getConfidentialityPolicyInfo()
                }
            }
        }

        // A failed Play query is treated like having no update: only the optional confidentiality
        // callback runs.
        appUpdateInfo?.addOnFailureListener { exception: Exception ->
            displayLogMessage("InAppUpdate", "Failure!")
            if(exception.message != null) displayLogMessage("InAppUpdate", "exceptionMessage: " + exception.message!!)

            if(shouldCheckConfidentialityPolicy) updateListener.getConfidentialityPolicyInfo()
        }

        appUpdateInfo?.addOnCompleteListener {
            displayLogMessage("InAppUpdate", "Complete!")
            displayLogMessage("InAppUpdate", "appUpdateInfo.isSuccessful: " + it.isSuccessful)
        }
    }

    /**
     * Needs the context to be both a BaseActivity and a DashboardActivity; otherwise it returns
     * without prompting and without the confidentiality callback. Server flags override defaults
     * (not critical, popup shown) only for the build Play reports.
     */
    private fun getAppVersionInfo(appUpdateInfo: AppUpdateInfo, shouldCheckConfidentialityPolicy: Boolean, isSentFromDrawerMenu: Boolean = false) {
        var isCritical = false

        val appDelegate = (context as? BaseActivity)?.appDelegate ?: return
        val dashBoardActivity = context as? DashboardActivity ?: return
        val dashboardViewModel = ViewModelProvider(dashBoardActivity, CustomViewModelProviderFactory(appDelegate)).get(DashboardViewModel::class.java)
        val appVersionInfo = dashboardViewModel.getAppVersionInfo()

        // The observer follows the activity's lifecycle and handles every emission, so a LOADING
        // then SUCCESS sequence prompts once on SUCCESS.
        appVersionInfo.observe(dashBoardActivity) {
            when(it.status) {
                Status.SUCCESS -> {
                    displayLogMessage("getAppVersionInfo", "success")

                    var shouldDisplayPopup = true

                    it.data?.let { data ->

                        var versionCode: Int? = null
                        // Numeric values are expected as Double; anything else leaves versionCode
                        // null, so the server flags are ignored.
                        if(data.containsKey("version")) versionCode = (data["version"] as? Double?)?.toInt()

                        val availableVersionCode = appUpdateInfo.availableVersionCode()

                        // Example: server version 42 and Play version 43 do not match, so the
                        // build stays non-critical and the popup is shown. With both at 43,
                        // is_critical 1.0 gives true, while 0.0, a missing key or a non-number
                        // gives false.
                        if(versionCode != null && versionCode == availableVersionCode) {
                            if(data.containsKey("is_critical")) isCritical = ((data["is_critical"] as? Double?)?.toInt() ?: 0) == 1
                            if(data.containsKey("should_display_popup")) shouldDisplayPopup = ((data["should_display_popup"] as? Double?)?.toInt() ?: 0) == 1
                        }
                    }

                    // When the server turns the popup off, neither the update flow nor the
                    // confidentiality callback runs.
                    if(shouldDisplayPopup) {
                        showUpdateAppPopup(appUpdateInfo, isCritical, shouldCheckConfidentialityPolicy, isSentFromDrawerMenu)
                    }
                }
                Status.ERROR -> {
                    displayLogMessage("getAppVersionInfo", "error")

                    // On a server error the prompt still appears, as a non-critical flexible
                    // update.
                    showUpdateAppPopup(appUpdateInfo, isCritical, shouldCheckConfidentialityPolicy, isSentFromDrawerMenu)
                }
                Status.LOADING -> {
                    displayLogMessage("getAppVersionInfo", "loading")
                }
            }
        }
    }

    /**
     * Critical updates and requests from the drawer menu always start the flow; other checks are
     * skipped when this same version was already prompted within the stored interval.
     */
    private fun showUpdateAppPopup(appUpdateInfo: AppUpdateInfo, isCritical: Boolean, shouldCheckConfidentialityPolicy: Boolean, isSentFromDrawerMenu: Boolean = false) {
        val activity = context as? DashboardActivity ?: return

        val preferencesDataAccess = PreferencesDataAccess(context)
        val availableVersionCode = appUpdateInfo.availableVersionCode()

        if(!isCritical && !isSentFromDrawerMenu) {
            //Check if this version was already displayed to the user
            if (availableVersionCode == preferencesDataAccess.getAppStoreVersionPopupDisplayed()) {
                //Check the 48-hour popup re-appearance age
                val timeDisplayed = preferencesDataAccess.getAppStoreVersionPopupTimeDisplayed()
                // 0 means no popup was recorded. VERSION_UPDATE_POPUP_DISPLAYED_INTERVAL is 48 h: shown
                // at T, checked at T+47h, the popup is skipped.
                if (timeDisplayed != 0L && Calendar.getInstance().timeInMillis - timeDisplayed < Constants.VERSION_UPDATE_POPUP_DISPLAYED_INTERVAL) {
                    if(shouldCheckConfidentialityPolicy) updateListener.getConfidentialityPolicyInfo()
                    return
                }
            }
        }

        // Kept so handleUpdateResult can record which version the user answered.
        this.availableVersionCode = availableVersionCode

        // Critical maps to IMMEDIATE with code 5, otherwise FLEXIBLE with code 4; the result comes
        // back through handleUpdateResult.
        appUpdateManager?.startUpdateFlowForResult(
            appUpdateInfo,
            if (isCritical) AppUpdateType.IMMEDIATE else AppUpdateType.FLEXIBLE,
            activity,
            if (isCritical) REQUEST_CODE_CONFIRM_IMMEDIATE_UPDATE else REQUEST_CODE_CONFIRM_FLEXIBLE_UPDATE
        )
    }

    /**
     * Registered listeners get every install status change; each status either updates the
     * overlay, finishes the install, or tears the UI down.
     */
    override fun onStateUpdate(state: InstallState) {
        displayLogMessage("InAppUpdate", "State update")

        when(state.installStatus()) {
            InstallStatus.UNKNOWN -> {
                displayLogMessage("InAppUpdate", "InstallState: UNKNOWN")
            }
            InstallStatus.DOWNLOADING -> {
                displayLogMessage("InAppUpdate", "InstallState: DOWNLOADING")
                displayLogMessage("InAppUpdate", "Bytes downloaded: ${state.bytesDownloaded()}/${state.totalBytesToDownload()}")

                // Called on every progress tick; showLaunchAnimation builds the animator only the
                // first time.
                showLaunchAnimation()
                viewUpdateContainer.visibility = View.VISIBLE

                setProgressBarValue(state.bytesDownloaded(), state.totalBytesToDownload())
            }
            InstallStatus.DOWNLOADED -> {
                displayLogMessage("InAppUpdate", "InstallState: DOWNLOADED")
                // A finished download is installed at once with completeUpdate, with no prompt to
                // restart.
                appUpdateManager?.completeUpdate()
            }
            InstallStatus.INSTALLED -> {
                displayLogMessage("InAppUpdate", "InstallState: INSTALLED")
                removeAppUpdateProcesses()
            }
            InstallStatus.PENDING -> {
                displayLogMessage("InAppUpdate", "InstallState: PENDING")

                showLaunchAnimation()
                viewUpdateContainer.visibility = View.VISIBLE

                // Zero total bytes hits the zero guard in setProgressBarValue, giving an empty bar
                // and "0.00MB / 0.00MB".
                setProgressBarValue(0, 0)
            }
            InstallStatus.FAILED -> {
                displayLogMessage("InAppUpdate", "InstallState: FAILED")
                displayLogMessage("InAppUpdate", state.installErrorCode().toString())

                removeAppUpdateProcesses()

                (context as? DashboardActivity)?.showMessage(context.getString(R.string.app_update_failed))
            }
            InstallStatus.CANCELED -> {
                displayLogMessage("InAppUpdate", "InstallState: CANCELED")

                removeAppUpdateProcesses()

                (context as? DashboardActivity)?.showMessage(context.getString(R.string.app_update_canceled))
            }
            InstallStatus.INSTALLING -> {
                displayLogMessage("InAppUpdate", "InstallState: INSTALLING")

                showLaunchAnimation()
                viewUpdateContainer.visibility = View.VISIBLE
                lblUpdateProgress.visibility = View.GONE
                // 1 of 1 fills the bar to 100%; the label is hidden because 1 byte would read as
                // 0.00MB.
                setProgressBarValue(1, 1)

                appUpdateManager?.completeUpdate()
            }
            else -> {
                // Unlike removeAppUpdateProcesses, this branch hides the overlay and unregisters
                // but leaves the animator as it is.
                appUpdateManager?.unregisterListener(this)

                viewUpdateContainer.visibility = View.GONE

                displayLogMessage("InAppUpdate", "InstallState: ${state.installStatus()}")
            }
        }
    }

    /**
     * Shared teardown for installed, failed and canceled states; it stops progress callbacks
     * before hiding the overlay.
     */
    private fun removeAppUpdateProcesses() {
        appUpdateManager?.unregisterListener(this)

        updateAnimatorSet?.cancel()
        updateAnimatorSet = null

        viewUpdateContainer.visibility = View.GONE
    }

    private fun showLaunchAnimation() {
        displayLogMessage(this, "showLaunchAnimation")

        // The listener adjusts the status bar each time the overlay is shown, even when the
        // animator already exists.
        updateListener.setStatusBarForUpdate()

        var animatorSet = updateAnimatorSet
        if(animatorSet == null) {
            updateAnimatorSet = AnimatorSet()

            val valueAnimator = ValueAnimator.ofInt()

            val values = mutableListOf<Int>()
            // Sixty frames are looked up with two-digit suffixes 00 to 59; getIdentifier returns 0
            // for a name it cannot find.
            for (i in 0..59) {
                val assetName = "splash_screen_animation_v04_${i.toString().padStart(2, '0')}"
                val resID = context.resources.getIdentifier(assetName, "drawable", context.packageName)

                values.add(resID)
            }

            valueAnimator.setIntValues(*values.toIntArray())

            valueAnimator.addUpdateListener {
                imgAnimation.setImageResource(it.animatedValue as Int)
            }

            valueAnimator.repeatMode = ValueAnimator.RESTART
            valueAnimator.repeatCount = ValueAnimator.INFINITE

            updateAnimatorSet?.apply {
                play(valueAnimator)
                // 2400 ms over 60 frames gives about 40 ms per frame, repeated forever until
                // removeAppUpdateProcesses cancels it.
                duration = 2400
                start()
            }
        }
        // An animator that exists but was paused is resumed, so repeated progress calls keep it
        // running.
        if(updateAnimatorSet?.isPaused == true) updateAnimatorSet?.resume()
    }
    
    private fun setProgressBarValue(bytesDownloaded: Long, bytesToDownload: Long) {
        // Width is a fraction of the container: 5,000,000 of 20,000,000 bytes gives 0.25, while
        // zero total bytes gives 0 instead of dividing by zero.
        val percent = if(bytesToDownload == 0L) 0f else bytesDownloaded.toFloat()/bytesToDownload

        val constraintSet = ConstraintSet()

        // The container's current constraints are cloned so that only the bar's percentage width
        // changes when applied back.
        constraintSet.clone(viewProgressBarContainer)
        constraintSet.constrainPercentWidth(R.id.viewProgressBarValue, percent)
        constraintSet.applyTo(viewProgressBarContainer)

        val numberFormat = NumberFormat.getNumberInstance()

        numberFormat.minimumFractionDigits = 2
        numberFormat.maximumFractionDigits = 2

        // Bytes are divided by 1,000,000 and shown with exactly two decimals in the device locale,
        // for example 5000000 of 20000000 bytes reads "5.00MB / 20.00MB".
        lblUpdateProgress.text = "${numberFormat.format(bytesDownloaded/1000000f)}MB / ${numberFormat.format(bytesToDownload/1000000f)}MB"
    }

    companion object {
        /**
         * Request codes tell handleUpdateResult which flow type returned.
         */
        const val REQUEST_CODE_CONFIRM_FLEXIBLE_UPDATE = 4
        const val REQUEST_CODE_CONFIRM_IMMEDIATE_UPDATE = 5
    }
}
