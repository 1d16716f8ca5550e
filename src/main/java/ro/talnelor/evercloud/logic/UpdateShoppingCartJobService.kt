/*
 * Runs a scheduled job that, only while the app delegate reports the app in the foreground, has
 * the delegate load the user's shopping cart on the main thread with the job's parameters.
 */
package ro.talnelor.evercloud.logic

import android.app.job.JobParameters
import android.app.job.JobService
import android.os.Handler
import android.os.Looper
import androidx.work.Configuration
import java.util.concurrent.Executors
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.custom_toolbox.displayLogMessage

class UpdateShoppingCartJobService : JobService() {

    init {
        Configuration.Builder().setJobSchedulerJobIdRange(0, 1000)
    }

    override fun onStartJob(params: JobParameters?): Boolean {

        displayLogMessage(this, "Job started")

        val delegate = application as? AppDelegate

        var success = true
        if (delegate != null && delegate.isAppOnForeground) {
            val executor = Executors.newSingleThreadExecutor()
            // The worker thread only posts back to the main looper, so the cart load runs on the
            // main thread.
            executor.execute {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    delegate.getUserShoppingCart(this, params)
                }
            }
            executor.shutdown()
        } else {
            success = false
        }
        // True keeps the job active until jobFinished is called; false ends it at once.
        return success
    }

    override fun onStopJob(params: JobParameters?): Boolean {

        displayLogMessage(this, "Job stopped")

        // True asks the system to reschedule the interrupted job.
        return true
    }

}
