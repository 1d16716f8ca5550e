// The host's part that a device plays for the app under Robolectric: starts the launcher activity, runs the
// activities the app starts, hands results back, and reads the screen and acts on it (tap, type, scroll, back, wait);
// carries out the app's downloads and follows links on its web pages
package host

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.Checkable
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.test.core.app.ApplicationProvider
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.onesignal.core.internal.time.impl.Time
import com.onesignal.notifications.internal.Notification
import com.onesignal.notifications.internal.NotificationClickEvent
import com.onesignal.notifications.internal.NotificationClickResult
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import ro.talnelor.evercloud.AppDelegate
import ro.talnelor.evercloud.logic.push_notifications.OneSignalNotificationClickListener
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.time.LocalDate

class Device {
    val app: Application = ApplicationProvider.getApplicationContext()
    private val stack = ArrayList<Pair<ActivityController<out Activity>, Intent>>()
    /** What the app sent to other apps (a share, a phone call, a video, a web page). */
    val sentIntents = ArrayList<Intent>()
    private var lastToast: String? = null
    /** The answer of the device's sign-in screen (Facebook, Google): an Intent with "token" (the account's e-mail); null backs out. */
    var signInAnswer: Intent? = null
    /** The app's messages (Snackbars on a screen's window), noted as each comes up: one lasts 250 ms a word on the
     *  app's clock, which background SDK threads move on in jumps (SystemClock.sleep), so a look can miss it. */
    val messages = ArrayList<String>()
    private val messageWatcher = object : ViewGroup.OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View, child: View) {
            child.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.let { messages += it.text.toString() }
        }
        override fun onChildViewRemoved(parent: View, child: View) {}
    }

    init {
        // every activity's window is watched from its creation on, a re-created one's too
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPostCreated(a: Activity, b: Bundle?) { (a.window.decorView as ViewGroup).setOnHierarchyChangeListener(messageWatcher) }
            override fun onActivityCreated(a: Activity, b: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
            override fun onActivityDestroyed(a: Activity) {}
        })
        // the manifest providers that Robolectric does not start
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        // which runs ProcessLifecycleInitializer once in the JVM: later tests' apps are attached here (see DevicePlugin)
        val owner = ProcessLifecycleOwner::class.java
        if (owner.getDeclaredField("handler").apply { isAccessible = true }.get(ProcessLifecycleOwner.get()) == null)
            owner.getMethod("init\$lifecycle_process_release", Context::class.java).invoke(null, app)
        // the phone's PDF viewer app, which the app hands a downloaded document to
        val viewer = ComponentName("pdf.viewer", "pdf.viewer.View")
        shadowOf(app.packageManager).apply { addActivityIfNotPresent(viewer); addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addDataType("application/pdf") }) }
    }

    val top: Activity? get() = stack.lastOrNull()?.first?.get()

    /** Starts the launcher activity of the manifest, as a tap on the app's icon does. */
    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): Device {
        start(intent)
        pump()
        return this
    }

    private fun start(intent: Intent) {
        val activityName = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)
            ?.activityInfo?.takeIf { it.packageName == app.packageName }?.name
        if (activityName == null && intent.action in listOf(LoginManager.LOGIN_ACTION, GoogleSignInClient.SIGN_IN_ACTION)) {
            shadowOf(top).receiveResult(intent, if (signInAnswer != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, signInAnswer)
            signInAnswer = null
            return
        }
        if (activityName == null) { sentIntents += intent; return }
        // the launcher activity with the app in the background: its task comes forward, the activity on top again
        if (stack.isNotEmpty() && activityName == app.packageManager.getLaunchIntentForPackage(app.packageName)?.component?.className
            && (top as? ComponentActivity)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.STARTED) == false) {
            stack.last().first.restart().resume()
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT != 0 || intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            val i = stack.indexOfFirst { it.first.get().javaClass.name == activityName }
            if (i >= 0) {
                top?.let { stack.last().first.pause() }
                if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) while (stack.size > i + 1) stack.removeAt(stack.size - 1).first.pause().stop().destroy()
                else stack.add(stack.removeAt(i))
                stack.last().first.newIntent(intent).resume()
                return
            }
        }
        top?.let { stack.last().first.pause() }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(activityName) as Class<Activity>
        val controller = Robolectric.buildActivity(cls, intent)
        stack += controller to intent
        controller.create()
        syncTask()
        controller.start().postCreate(null).resume().visible()
        stack.dropLast(1).forEach { if (!it.first.get().isFinishing) it.first.stop() }
    }

    /** The app's task as the system shows it to the app: its top activity. */
    private fun syncTask() {
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { topActivity = top?.componentName })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
    }

    /** Runs what is due on the main thread, the activities started and the ones finished. */
    fun pump() {
        repeat(50) {
            download()
            syncTask()
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) { start(next); return@repeat }
            val i = stack.indexOfLast { it.first.get().isFinishing }
            if (i < 0) return
            val (done, startIntent) = stack.removeAt(i)
            syncTask() // the caller gets the result as the task's top again
            val shadow = shadowOf(done.get())
            if (i == stack.size) done.pause()
            done.stop().destroy()
            stack.getOrNull(i - 1)?.first?.get()?.let { caller ->
                shadowOf(caller).receiveResult(startIntent, shadow.resultCode, shadow.resultIntent)
            }
            if (i == stack.size) stack.lastOrNull()?.first?.let { it.restart(); it.resume() }
        }
    }

    /** Lets [ms] pass, on the app's clock and on the wall clock, so the network and the timers both run. */
    fun wait(ms: Long): Device {
        val until = System.currentTimeMillis() + ms
        do {
            pump()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            roots().forEach { frame(it) }
            Thread.sleep(20)
        } while (System.currentTimeMillis() < until)
        pump()
        return this
    }

    /** A frame's scroll step, which Robolectric (drawing nothing) skips: drawers and scrollers move on. */
    private fun frame(v: View) { v.computeScroll(); if (v is ViewGroup) for (i in 0 until v.childCount) frame(v.getChildAt(i)) }

    /** Waits until [done] holds, or fails after [ms]. */
    fun waitFor(ms: Long = 20000, what: String = "the screen", done: Device.() -> Boolean): Device {
        val until = System.currentTimeMillis() + ms
        while (!done()) {
            check(System.currentTimeMillis() < until) { "timed out waiting for $what\n${screen()}" }
            wait(100)
        }
        return this
    }

    private fun roots(): List<View> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return listOfNotNull(top?.window?.decorView, dialog?.window?.decorView)
    }

    private fun views(v: View = roots().last()): Sequence<View> = sequence {
        if (!v.isShown) return@sequence
        yield(v)
        if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i)))
    }

    private fun allViews() = roots().asSequence().flatMap { views(it) }

    private fun idName(v: View) = if (v.id == View.NO_ID) null else runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull()

    /** The visible texts, and the ids of the views one can tap [id] or type into <id>. */
    fun screen(): String {
        val out = StringBuilder("== ${top?.javaClass?.simpleName ?: "(no activity)"}\n")
        ShadowToast.getTextOfLatestToast()?.takeIf { it != lastToast }?.let { lastToast = it; out.append("toast: $it\n") }
        for (v in allViews()) {
            val id = idName(v)
            val text = ((v as? TextView)?.text ?: v.contentDescription)?.toString()?.trim()?.replace('\n', ' ').orEmpty()
                .ifEmpty { (v as? TextView)?.hint?.let { "($it)" }.orEmpty() } // an empty label shows its hint
            val line = when {
                v is EditText -> "<${id ?: "?"}> ${text.ifEmpty { "()" }}"
                v.isClickable && (id != null || v is Checkable) -> "[${id ?: "?"}]" + (if (!v.isEnabled) " (disabled)" else "") + (if (v is Checkable) (if (v.isChecked) " (on)" else " (off)") else "") + (if (text.isNotEmpty()) " $text" else "") + image(v)
                text.isNotEmpty() -> text
                else -> null
            }
            if (line != null) out.append("  ").append(line).append('\n')
            if (id != null && v is ViewGroup && v.canScrollVertically(1)) out.append("  (more below: scroll $id)\n")
        }
        return out.toString()
    }

    /** The picture a tappable image shows, by its resource's name: {icon_heart_red}. */
    private fun image(v: View) = (v as? ImageView)?.drawable?.let { shadowOf(it).createdFromResId }?.takeIf { it > 0 }
        ?.let { " {${v.resources.getResourceEntryName(it)}}" }.orEmpty()

    fun texts(): List<String> = allViews().mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotBlank() }.toList()

    /** The shown view with this id (`id#n`: the n-th shown one) or this text (exactly, else the first that contains it). */
    fun find(key: String): View? {
        val n = key.substringAfterLast('#', "").toIntOrNull()
        val id = app.resources.getIdentifier(if (n != null) key.substringBeforeLast('#') else key, "id", app.packageName)
        val shown = allViews().toList()
        if (n != null && id != 0) return shown.filter { it.id == id }.getOrNull(n - 1)
        return shown.lastOrNull { id != 0 && it.id == id }
            ?: shown.firstOrNull { ((it as? TextView)?.text ?: it.contentDescription)?.toString()?.trim() == key }
            ?: shown.firstOrNull { (it as? TextView)?.text?.toString()?.contains(key) == true }
    }

    fun tap(key: String): Device {
        var v: View? = find(key) ?: error("nothing to tap named '$key'\n${screen()}")
        // an item of a list (a dialog's choices): the list's own click
        (v?.parent as? AdapterView<*>)?.let { list -> list.getPositionForView(v).let { list.performItemClick(v, it, list.getItemIdAtPosition(it)) }; return wait(300) }
        while (v != null && !v.isClickable) v = v.parent as? View
        check(checkNotNull(v) { "'$key' is not tappable" }.isEnabled) { "'$key' is disabled: the tap does nothing" }
        v.performClick()
        return wait(300)
    }

    /** The list or scroll view with this id moves down by a screen. */
    fun scroll(id: String): Device {
        val v = find(id) ?: error("nothing to scroll named '$id'")
        check(v.canScrollVertically(1)) { "'$id' is at its end" }
        if (v is AbsListView) v.scrollListBy(v.height) else v.scrollBy(0, v.height)
        return wait(300)
    }

    /** The keyboard's action key in this field: its editor action, or with none set the Enter key, as the keyboard sends it. */
    fun enter(id: String): Device {
        val field = find(id) as? EditText ?: error("no field '$id'")
        field.requestFocus()
        val action = field.imeOptions and EditorInfo.IME_MASK_ACTION
        if (action != EditorInfo.IME_ACTION_UNSPECIFIED) field.onEditorAction(action)
        else listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { field.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_ENTER)) }
        return wait(300)
    }

    /** A tap on the link with this text inside the label [id]. */
    fun link(id: String, text: String): Device {
        val label = find(id) as? TextView ?: error("no label '$id'")
        val spans = (label.text as? Spanned)?.let { t -> t.getSpans(0, t.length, ClickableSpan::class.java).associateBy { t.substring(t.getSpanStart(it), t.getSpanEnd(it)) } }.orEmpty()
        (spans.entries.firstOrNull { it.key.contains(text, true) } ?: error("no link '$text' in '$id': ${spans.keys}")).value.onClick(label)
        return wait(300)
    }

    /** Sets the shown date picker to this date (yyyy-mm-dd). */
    fun date(date: String): Device {
        val picker = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } as? DatePickerDialog ?: error("no date picker shown")
        LocalDate.parse(date).let { picker.updateDate(it.year, it.monthValue - 1, it.dayOfMonth) }
        return wait(100)
    }

    /** A tap on a notification with this additional data: the push service's SDK hands it to the app's click listener. */
    fun push(data: JSONObject): Device {
        val payload = JSONObject().put("title", "").put("alert", "").put("custom", JSONObject().put("i", "host-1").put("a", data).toString())
        OneSignalNotificationClickListener(app as AppDelegate).onClick(NotificationClickEvent(Notification(payload, Time()), NotificationClickResult(null, null)))
        return wait(1000)
    }

    /** A pull on the list that [id] wraps (a SwipeRefreshLayout): its refresh starts, as after a swipe down. */
    fun pull(id: String): Device {
        val layout = find(id) as? SwipeRefreshLayout ?: error("nothing to pull named '$id'")
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        return wait(100)
    }

    fun type(id: String, text: String): Device {
        val field = find(id) as? EditText ?: error("no field '$id'\n${screen()}")
        field.requestFocus()
        field.setText(text)
        return wait(100)
    }

    /** The home button: the app goes to the background (its top activity stops). */
    fun home(): Device { stack.last().first.pause().stop(); return wait(300) }

    /** The app's icon after [home]: its top activity comes back. */
    fun reopen(): Device { stack.last().first.restart().resume(); return wait(300) }

    /** The app's task swiped away: its activities end (the process stays); [launch] starts it anew. */
    fun close(): Device {
        stack.removeLastOrNull()?.first?.pause()?.stop()?.destroy()
        while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).first.destroy()
        return wait(300)
    }

    /** The phone turned: the top activity is made anew from its saved state. */
    fun recreate(): Device { stack.last().first.recreate(); return wait(1500) }

    fun back(): Device {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        if (dialog != null) dialog.cancel()
        else (top as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: top?.finish()
        return wait(300)
    }

    /** The system's download service: each download the app enqueued is fetched into its destination (the local address
     *  the app reads) and its status set, then ACTION_DOWNLOAD_COMPLETE goes to the app with its id. */
    private fun download() {
        val manager = Shadow.extract<ShadowDownloadManager>(app.getSystemService(DownloadManager::class.java))
        for (id in 0L until manager.requestCount) {
            val request = Shadow.extract<ShadowDownloadManager.ShadowRequest>(manager.getRequest(id) ?: continue)
            if (request.status != 0) continue
            // a device keeps its public Download folder in its external storage (Robolectric keeps them apart)
            ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).parentFile!!.toPath())
            request.status = try {
                File(request.destination.path!!).apply { parentFile!!.mkdirs(); writeBytes(URL(request.uri.toString()).readBytes()) }
                DownloadManager.STATUS_SUCCESSFUL
            } catch (e: IOException) {
                DownloadManager.STATUS_FAILED
            }
            app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        }
    }

    /** A link followed on the shown web page: the host fetches [url] (relative to the page; an empty one is the page
     *  itself) from the site, following redirects, into the WebView, whose client hears the page start and finish.
     *  Returns the page's HTML. */
    fun page(url: String): String {
        val web = checkNotNull(allViews().filterIsInstance<WebView>().lastOrNull()) { "no web page shown\n${screen()}" }
        // a page that the app loaded from its data, not an address: its own HTML
        if (url.isEmpty() && web.url == null) return shadowOf(web).lastLoadDataWithBaseURL?.data ?: error("no page loaded")
        val link = URL(web.url?.let { URL(it) }, url)
        val client: WebViewClient? = shadowOf(web).webViewClient
        // the page's client may keep a link from opening, as the app's keeps links off its own site
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(link.toString())
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        check(url.isEmpty() || client?.shouldOverrideUrlLoading(web, request) != true) { "the page does not open '$link'" }
        val connection = link.openConnection() as HttpURLConnection
        val html = (if (connection.responseCode >= 400) connection.errorStream else connection.inputStream).use { String(it.readBytes()) }
        val address = connection.url.toString()
        client?.onPageStarted(web, address, null)
        web.loadDataWithBaseURL(address, html, "text/html", "utf-8", address)
        client?.onPageFinished(web, address)
        wait(300)
        return html
    }

    /** The link on the shown web page whose text begins with [text], followed; returns the page it leads to. */
    fun follow(text: String): String =
        page(Regex("href=\"([^\"]+)\">${Regex.escape(text)}").find(page(""))?.groupValues?.get(1) ?: error("no link '$text' on the page"))
}
