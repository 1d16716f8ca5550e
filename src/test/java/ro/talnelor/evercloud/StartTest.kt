/*
 * Checks the cold start on its own, without AppTest's own launch. It resets the stub backend's
 * data and records the simple class name of each activity as it resumes. It then launches the app
 * and waits up to 60 seconds for the home's product groups. With repeats removed, the resumed
 * names must be exactly the launch screen followed by the dashboard, and the home must show the
 * seeded groups and one seeded product.
 */
package ro.talnelor.evercloud

import android.app.Activity
import android.app.Application
import android.os.Bundle
import host.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class StartTest {
    @Test
    fun startsOnTheLaunchScreenAndReachesTheHomeWithTheStubsData() {
        // AppTest.server is created lazily, so touching it here also starts the stub backend and
        // points the app at it before the reset.
        AppTest.server.state.reset()
        val device = Device()
        val shown = ArrayList<String>()
        // Only onActivityResumed records anything; the other callbacks are empty but must be
        // overridden because the interface requires them.
        device.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) { shown += activity.javaClass.simpleName }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        device.launch().waitFor(60000, "the home's product groups") { texts().contains("Oferte") }
        // distinct() drops repeated resumes of the same activity, so only the order of first
        // appearances is compared.
        assertEquals(listOf("LaunchScreenActivity", "DashboardActivity"), shown.distinct())
        assertTrue(device.screen(), device.texts().containsAll(listOf("Noutati", "Oferte", "Incarcator retea GaN 65W")))
    }
}
