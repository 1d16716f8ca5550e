package ro.talnelor.evercloud

import host.Device
import host.Start
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ro.talnelor.evercloud.stubserver.StubServer

/** Each test starts the app as a user does, against the stub backend on 127.0.0.1, back at its seed. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
abstract class AppTest {
    lateinit var device: Device

    @Before
    fun startApp() {
        server.state.reset()
        device = Device().launch().waitFor(60000, "the dashboard") { top?.javaClass?.simpleName == "DashboardActivity" }
    }

    /** Signs in through the app's login screen (the Account tab), as a user does; ends on the account hub. */
    fun logIn(email: String = "ana.pop@example.com", password: String = "parola123") {
        device.tap("btnUserAccount").waitFor(what = "the login screen") { find("btnLogin") != null }
            .type("txtEmail", email).type("txtPassword", password).tap("btnLogin")
            .waitFor(what = "the account hub") { find("btnLogout") != null }
    }

    companion object {
        val server: StubServer by lazy { StubServer(0).start().also { Start.pointAppAt(it) } }
    }
}
