package com.vt.hibrowser.host

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.IBinder
import android.os.Looper
import android.os.SystemClock
import android.speech.RecognizerIntent
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The host's part of running the app on this machine, with Robolectric playing Android: it starts
 * an activity from an intent, follows the activities the app starts, feeds remote-control keys and
 * tells what is shown, as text and as a picture. Used by the start command and by the tests.
 */
class AppDriver {

    init {
        // A service that the app binds and its manifest declares is created and bound as Android
        // does it (Robolectric's real bound services), not answered with a null binder.
        System.setProperty("robolectric.bindRealServices", "true")
        // Frames come as the looper's clock moves on, one each 15 ms, as vsync paces them on a
        // device; a callback that posts itself again for the next frame waits for it.
        ShadowChoreographer.setPaused(true)
    }

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()

    /** The app's services that have been bound or started, held for the run as started services. */
    private val services = HashSet<ComponentName>()
    private val holder = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {}
        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /** The activity that opened the system's voice input screen, and that screen's intent. */
    private var voiceRequest: Pair<Activity, Intent>? = null

    /** The activity on top. */
    val top: Activity get() = stack.last().get()

    /** Runs the words as the start command does: an optional activity or URL first, then steps. */
    fun run(words: List<String>) {
        val first = words.firstOrNull()
        val steps = if (first != null && listOf("type:", "download:", "say:", "wait:").none { first.startsWith(it) } &&
            (first.contains("://") || first.contains('.'))) words.drop(1) else words
        val intent = when {
            first == null || steps.size == words.size -> launcherIntent()
            first.contains("://") -> Intent(Intent.ACTION_VIEW, Uri.parse(first)).setPackage(app.packageName)
            else -> Intent().setClassName(app.packageName, first)
        }
        open(intent)
        steps(steps)
    }

    /** Key names, `type:text` and `wait:ms`, each followed by starting what the app started. */
    fun steps(steps: List<String>) {
        for (step in steps) {
            log("step $step")
            when {
                step.startsWith("wait:") -> idle(step.substring(5).toLong())
                step == "page" -> runPage()
                step.startsWith("download:") -> runDownload(step.substring(9))
                step.startsWith("say:") -> voiceRequest?.let { (activity, request) ->
                    voiceRequest = null
                    val spoken = arrayListOf(step.substring(4).replace('_', ' '))
                    shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                        Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken))
                    idle(100)
                } ?: log("no voice input screen is open")
                step.startsWith("type:") -> for (e in KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
                    .getEvents(step.substring(5).replace('_', ' ').toCharArray()) ?: emptyArray()) send(e)
                else -> {
                    val code = KeyEvent.keyCodeFromString("KEYCODE_$step")
                    require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $step" }
                    val now = SystemClock.uptimeMillis()
                    send(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
                    send(KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
                    runTap()
                }
            }
            follow()
        }
        idle(300)
        follow()
    }

    /**
     * Plays what a WebView does while it loads its page, which Robolectric's WebView does not: the
     * top activity's WebView gets onPageStarted, the page's title, a shouldInterceptRequest for each
     * src/href the page names (off the main thread, as a WebView asks), and onPageFinished; then
     * waits up to 2 s (real time, 10 ms of the looper's clock per step) for what they started.
     */
    fun runPage() {
        val wv = findWebView(top.window.decorView) ?: return
        val url = shadowOf(wv).lastLoadedUrl ?: return
        val client = shadowOf(wv).webViewClient ?: return
        var html = ""
        Thread { html = runCatching { java.net.URL(url).readText() }.getOrDefault("") }.apply { start(); join() }
        client.onPageStarted(wv, url, null)
        Regex("<title>([^<]*)</title>", RegexOption.IGNORE_CASE).find(html)?.let {
            shadowOf(wv).webChromeClient?.onReceivedTitle(wv, it.groupValues[1].trim())
        }
        val base = java.net.URL(url)
        val resources = Regex("""\b(?:src|href)\s*=\s*["']([^"'#]+)["']""", RegexOption.IGNORE_CASE).findAll(html)
            .mapNotNull { runCatching { java.net.URL(base, it.groupValues[1]).toString() }.getOrNull() }.distinct().toList()
        Thread {
            for (r in resources) client.shouldInterceptRequest(wv, resourceRequest(r))
        }.apply { start(); join() }
        shadowOf(wv).webChromeClient?.onProgressChanged(wv, 100)
        client.onPageFinished(wv, url)
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) { idle(10); Thread.sleep(20) }
    }

    /**
     * Plays what the shown WebView does when a link leads to a file: it asks the server for [url]
     * and hands the answer's type, size and Content-Disposition to the page's DownloadListener.
     */
    fun runDownload(url: String) {
        val wv = findWebView(top.window.decorView) ?: return
        val listener = shadowOf(wv).downloadListener ?: return
        // a header the answer lacks comes as an empty string, as a WebView reports it
        var type = ""
        var disposition = ""
        var length = -1L
        Thread {
            (java.net.URL(url).openConnection() as java.net.HttpURLConnection).run {
                setRequestProperty("User-Agent", wv.settings.userAgentString)
                type = contentType?.substringBefore(';')?.trim() ?: ""
                disposition = getHeaderField("Content-Disposition") ?: ""
                length = contentLengthLong
                disconnect()
            }
        }.apply { start(); join() }
        listener.onDownloadStart(url, wv.settings.userAgentString, disposition, type, length)
        idle(100)
    }

    /**
     * Plays what a WebView does with a tap that it got: the page is laid out (by Swing's HTML
     * layout, standing in for the WebView's renderer, at the WebView's width in CSS pixels), and a
     * tap on a link goes to the client's shouldOverrideUrlLoading and, unless it takes it, loads the link.
     */
    private fun runTap() {
        val (wv, x, y) = tap ?: return
        tap = null
        val url = shadowOf(wv).lastLoadedUrl ?: return
        val density = wv.resources.displayMetrics.density
        var link: String? = null
        Thread {
            val html = runCatching { java.net.URL(url).readText() }.getOrDefault("")
            link = linkAt(html, java.net.URL(url), (x + wv.scrollX) / density, (y + wv.scrollY) / density, (wv.width / density).toInt())
        }.apply { start(); join() }
        log("tap at ${x.toInt()},${y.toInt()} on ${link ?: "no link"}")
        val target = link ?: return
        if (shadowOf(wv).webViewClient?.shouldOverrideUrlLoading(wv, resourceRequest(target, mainFrame = true, gesture = true)) != true)
            wv.loadUrl(target)
        idle(100)
    }

    /** The link at ([x], [y]) of [html] laid out [width] wide, or null. */
    private fun linkAt(html: String, base: java.net.URL, x: Float, y: Float, width: Int): String? {
        System.setProperty("java.awt.headless", "true")
        val pane = javax.swing.JEditorPane().apply { contentType = "text/html" }
        val doc = pane.document as javax.swing.text.html.HTMLDocument
        doc.base = base
        pane.text = html
        pane.setSize(width.coerceAtLeast(1), Short.MAX_VALUE.toInt())
        val pos = pane.viewToModel2D(java.awt.geom.Point2D.Float(x, y))
        val box = pane.modelToView2D(pos)?.bounds ?: return null
        val next = runCatching { pane.modelToView2D(pos + 1)?.bounds }.getOrNull()
        if (y < box.y || y >= box.y + box.height || x < box.x || (next != null && next.y == box.y && x >= next.x)) return null
        val a = doc.getCharacterElement(pos).attributes.getAttribute(javax.swing.text.html.HTML.Tag.A) as? javax.swing.text.AttributeSet
        return (a?.getAttribute(javax.swing.text.html.HTML.Attribute.HREF) as? String)?.let { runCatching { java.net.URL(base, it).toString() }.getOrNull() }
    }

    private fun findWebView(v: View): android.webkit.WebView? {
        if (v is android.webkit.WebView && v.isShown) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findWebView(v.getChildAt(i))?.let { return it }
        return null
    }

    fun launcherIntent(): Intent {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.queryIntentActivities(main, 0).first().activityInfo
        return main.setComponent(ComponentName(info.packageName, info.name))
    }

    fun open(intent: Intent) {
        val component = intent.component ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo
            ?.let { ComponentName(it.packageName, it.name) } ?: error("no activity for $intent")
        log("open ${component.className} ${intent.dataString ?: ""}")
        val held = stack.indexOfFirst { it.get().componentName == component && !it.get().isFinishing }
        if (held >= 0 && app.packageManager.getActivityInfo(component, 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // singleTask, as Android does: the ones over the held instance finish, and it gets the intent
            stack.drop(held + 1).forEach { it.get().finish() }
            follow()
            stack[held].newIntent(Intent(intent).setComponent(component))
            idle(100)
            return
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        // As Android does: the activity beneath pauses, the new one comes up, then the one beneath stops.
        val below = stack.lastOrNull()?.windowFocusChanged(false)?.pause()
        val controller = Robolectric.buildActivity(cls, Intent(intent).setComponent(component)).setup()
        stack.add(controller)
        idle(100)
        below?.stop()
        controller.windowFocusChanged(true)
        idle(100)
    }

    /** Starts what the app asked to start, and drops finished activities. */
    private fun follow() {
        while (true) {
            val next = shadowOf(app).nextStartedActivity
                ?: stack.lastOrNull()?.let { shadowOf(it.get()).nextStartedActivity } ?: break
            val resolved = next.component?.packageName == app.packageName ||
                (next.component == null && app.packageManager.resolveActivity(next, 0)?.activityInfo?.packageName == app.packageName)
            if (resolved) open(next) else {
                log("started outside the app: $next")
                if (next.action == RecognizerIntent.ACTION_RECOGNIZE_SPEECH) voiceRequest = top to next
            }
        }
        while (true) {
            val service = shadowOf(app).nextStartedService?.component ?: break
            if (service.packageName == app.packageName && services.add(service))
                app.bindService(Intent().setComponent(service), holder, Context.BIND_AUTO_CREATE)
        }
        while (stack.size > 1 && stack.last().get().isFinishing) {
            // The finished one pauses, the one beneath restarts and resumes, then the finished one stops and goes.
            val done = stack.removeAt(stack.size - 1).pause()
            stack.last().restart().resume()
            done.stop().destroy()
            stack.last().windowFocusChanged(true)
            idle(100)
        }
    }

    /** The windows of the top activity (its own and the dialogs it opened), bottom first. */
    private fun windows(): List<View> {
        val field = WindowManagerGlobal::class.java.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return ArrayList(field.get(WindowManagerGlobal.getInstance()) as List<View>).filter { it.isAttachedToWindow }
    }

    /** The top activity's window, then its dialogs: one it opened in onCreate, before its window was added, shows above it too. */
    private fun roots(): List<View> {
        val all = windows()
        val activity = stack.lastOrNull()?.get()
        val at = all.indexOf(activity?.window?.decorView).coerceAtLeast(0)
        val early = all.take(at).filter { owner(it.context) === activity }
        return all.drop(at).take(1) + early + all.drop(at + 1)
    }

    private fun owner(context: Context): Activity? =
        context as? Activity ?: (context as? ContextWrapper)?.baseContext?.let(::owner)

    /**
     * A key goes to the top window that can take the focus, as on a device. Real time passes with
     * the looper's clock, as between a user's key presses (the app may time keys by the wall clock).
     */
    private fun send(event: KeyEvent) {
        val root = roots().lastOrNull {
            ((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
        } ?: return
        if (!root.hasWindowFocus()) root.viewRootImpl?.windowFocusChanged(true)
        root.viewRootImpl.dispatchInputEvent(event)
        idle(50)
        Thread.sleep(50)
    }

    /**
     * Runs the main looper [ms] on, a frame (15 ms) at a time; after each frame every window's
     * compositions measure and place what changed: Compose does that when the window draws, and
     * the host draws no frames.
     */
    fun idle(ms: Long) {
        var left = ms
        do {
            val step = minOf(left, ShadowChoreographer.getFrameDelay().toMillis())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            shadowOf(Looper.getMainLooper()).idle()
            windows().forEach(::layout)
            windows().forEach(::frameWebViews)
            left -= step
        } while (left > 0)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun layout(v: View) {
        if (v is ViewRootForTest) v.measureAndLayoutForTest()
        if (v is ViewGroup) for (i in 0 until v.childCount) layout(v.getChildAt(i))
    }

    /**
     * Robolectric's WebView takes no frame from its layout (its own setFrame does nothing): one that
     * fills its container gets the container's inside, as on a device. Its touches go to the host,
     * which plays a tap on the page ([runTap]).
     */
    private fun frameWebViews(v: View) {
        if (v is android.webkit.WebView) {
            val parent = v.parent as? View ?: return
            val lp = v.layoutParams ?: return
            if (v.width == 0 && lp.width == ViewGroup.LayoutParams.MATCH_PARENT && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                val frame = mapOf("mLeft" to parent.paddingLeft, "mTop" to parent.paddingTop,
                    "mRight" to parent.width - parent.paddingRight, "mBottom" to parent.height - parent.paddingBottom)
                for ((side, px) in frame) View::class.java.getDeclaredField(side).apply { isAccessible = true }.setInt(v, px)
            }
            if (shadowOf(v).onTouchListener == null) v.setOnTouchListener(touches)
        } else if (v is ViewGroup) for (i in 0 until v.childCount) frameWebViews(v.getChildAt(i))
    }

    /** The last lift of a touch on a WebView, where it was, not yet played. */
    private var tap: Triple<android.webkit.WebView, Float, Float>? = null
    private val touches = View.OnTouchListener { v, e ->
        if (e.actionMasked == MotionEvent.ACTION_UP) tap = Triple(v as android.webkit.WebView, e.x, e.y)
        true // a WebView takes every touch of a gesture
    }

    /** Idles [tick] ms at a time until [check] holds; after [seconds] it fails with [what] and the screen. */
    fun waitFor(what: String, seconds: Int = 5, tick: Long = 50, check: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!check()) {
            require(System.currentTimeMillis() < end) { "timed out: $what\n" + runCatching { dump() }.getOrNull() }
            idle(tick); Thread.sleep(20)
        }
    }

    fun dump(): String {
        val sb = StringBuilder()
        sb.append("activity: ").append(stack.last().get().javaClass.name).append('\n')
        for (root in roots()) {
            sb.append("window: ").append(root.javaClass.simpleName).append('\n')
            dumpView(root, 1, sb)
        }
        return sb.toString()
    }

    private fun dumpView(v: View, depth: Int, sb: StringBuilder) {
        if (v.visibility != View.VISIBLE) return
        val pad = "  ".repeat(depth)
        if (v is ViewRootForTest) {
            dumpNode(v.semanticsOwner.unmergedRootSemanticsNode, depth, sb)
            // views embedded in the composition (AndroidView), which may hold compositions of their own
            if (v is ViewGroup) for (i in 0 until v.childCount) dumpView(v.getChildAt(i), depth + 1, sb)
            return
        }
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        if (id != null || text != null || v.isFocused)
            sb.append(pad).append(v.javaClass.simpleName).append(id?.let { " #$it" } ?: "")
                .append(text?.let { " \"$it\"" } ?: "").append(if (v.isFocused) " [focused]" else "").append('\n')
        if (v is ViewGroup) for (i in 0 until v.childCount) dumpView(v.getChildAt(i), depth + 1, sb)
    }

    private fun dumpNode(node: SemanticsNode, depth: Int, sb: StringBuilder) {
        val c = node.config
        val parts = ArrayList<String>()
        c.getOrNull(SemanticsProperties.Text)?.joinToString(" ")?.takeIf { it.isNotBlank() }?.let { parts.add("\"$it\"") }
        c.getOrNull(SemanticsProperties.EditableText)?.let { parts.add("field \"$it\"") }
        c.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { parts.add("desc \"$it\"") }
        c.getOrNull(SemanticsProperties.Role)?.let { parts.add("role $it") }
        if (c.getOrNull(SemanticsProperties.Focused) == true) parts.add("[focused]")
        if (parts.isNotEmpty()) sb.append("  ".repeat(depth)).append(parts.joinToString(" ")).append('\n')
        for (child in node.children) dumpNode(child, depth + 1, sb)
    }

    fun shot(file: File) {
        val decor = stack.last().get().window.decorView
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        for (root in roots()) {
            val at = IntArray(2).also { root.getLocationOnScreen(it) }
            canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); root.draw(canvas); canvas.restore()
        }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun log(s: String) = println("start: $s")

    companion object {
        /** A page's GET request for [url], as a WebView hands it to its client. */
        fun resourceRequest(url: String, mainFrame: Boolean = false, gesture: Boolean = false) = object : android.webkit.WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = gesture
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
    }
}
