// The start: the stub backend on 127.0.0.1 and the app's launcher activity under Robolectric (the app's host
// here), run to the dashboard; then typed actions from the input, the screen printed after each
package host

import android.content.Intent
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ro.talnelor.evercloud.stubserver.StubServer
import java.io.File
import kotlin.system.exitProcess

object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val server = StubServer(0).start()
        pointAppAt(server)
        val repo = System.getProperty("maven.repo.local") ?: "${System.getProperty("user.home")}/.m2/repository"
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        System.setProperty("robolectric.offline", "true")
        System.setProperty("robolectric.dependency.dir", File(repo, "org/robolectric/android-all/15-robolectric-14663667-2").path)
        val result = JUnitCore.runClasses(StartSession::class.java)
        result.failures.forEach { println(it.trace) }
        server.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /** The settings that point the app's base URL, its site's pages and documents, and its analytics at the stub backend. */
    fun pointAppAt(server: StubServer) {
        System.setProperty("evercloud.baseUrl", server.baseUrl)
        System.setProperty("evercloud.siteUrl", server.baseUrl)
        System.setProperty("matomo.url", "${server.baseUrl}/matomo.php")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp") // a common phone's screen
class StartSession {
    @Test
    fun run() {
        val device = Device().launch()
        device.waitFor(60000, "the dashboard") { top?.javaClass?.simpleName == "DashboardActivity" }.wait(2000)
        var seen = device.messages.size
        println(device.screen())
        println("actions: tap <text|id[#n]> | type <id[#n]> <text> | enter <id> | link <id> <text> | scroll <id> | pull <id> | date <yyyy-mm-dd> | " +
            "signin [email] | push <json> | back | home | reopen | restart | page [url] | wait <ms> | show")
        while (true) {
            val line = readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val (verb, rest) = line.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            val (first, second) = rest.split(' ', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
            try {
                when (verb) {
                    "tap" -> device.tap(rest).wait(1500)
                    "type" -> device.type(first, second)
                    "enter" -> device.enter(rest).wait(1500)
                    "link" -> device.link(first, second).wait(1500)
                    "scroll" -> device.scroll(rest)
                    "pull" -> device.pull(rest).wait(1500)
                    "date" -> device.date(rest)
                    "signin" -> device.signInAnswer = rest.takeIf { it.isNotEmpty() }?.let { Intent().putExtra("token", it) }
                    "push" -> device.push(JSONObject(rest)).wait(1500)
                    "back" -> device.back().wait(1000)
                    "home" -> device.home()
                    "reopen" -> device.reopen().wait(1500)
                    "rotate" -> device.recreate()
                    "restart" -> device.close().launch().wait(3000)
                    "page" -> println(device.page(rest))
                    "wait" -> device.wait(rest.toLong())
                    "show" -> device.wait(0)
                    else -> { println("unknown action: $verb"); continue }
                }
            } catch (e: Exception) {
                println("! ${e.message?.substringBefore("\n==")}")
            }
            device.sentIntents.forEach { println("sent to another app: ${sent(it)}") }
            device.sentIntents.clear()
            device.messages.drop(seen).forEach { println("message: $it") }
            seen = device.messages.size
            println(device.screen())
        }
    }

    /** An intent with its extras; a wrapped one (a chooser's) with its own. */
    private fun sent(intent: Intent): String =
        "$intent ${intent.extras?.keySet()?.associateWith { k -> intent.extras?.get(k).let { if (it is Intent) sent(it) else it } } ?: ""}"
}
