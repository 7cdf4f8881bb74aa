package com.vt.hibrowser.host

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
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
import java.io.File
import java.time.Duration

/**
 * The host's part of running the app on this machine, with Robolectric playing Android: it starts
 * an activity from an intent, follows the activities the app starts, feeds remote-control keys and
 * tells what is shown, as text and as a picture. Used by the start command and by the tests.
 */
class AppDriver {


    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()

    /** The activity on top. */
    val top: Activity get() = stack.last().get()

    /** Runs the words as the start command does: an optional activity or URL first, then steps. */
    fun run(words: List<String>) {
        val first = words.firstOrNull()
        val steps = if (first != null && (first.contains("://") || first.contains('.'))) words.drop(1) else words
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
                step.startsWith("type:") -> for (e in KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
                    .getEvents(step.substring(5).replace('_', ' ').toCharArray()) ?: emptyArray()) send(e)
                else -> {
                    val code = KeyEvent.keyCodeFromString("KEYCODE_$step")
                    require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $step" }
                    val now = SystemClock.uptimeMillis()
                    send(KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
                    send(KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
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
            .map { java.net.URL(base, it.groupValues[1]).toString() }.distinct().toList()
        Thread {
            for (r in resources) client.shouldInterceptRequest(wv, resourceRequest(r))
        }.apply { start(); join() }
        shadowOf(wv).webChromeClient?.onProgressChanged(wv, 100)
        client.onPageFinished(wv, url)
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) { idle(10); Thread.sleep(20) }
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
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(cls, Intent(intent).setComponent(component)).setup()
        stack.add(controller)
        idle(100)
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
            if (resolved) open(next) else log("started outside the app: $next")
        }
        while (stack.size > 1 && stack.last().get().isFinishing) {
            stack.removeAt(stack.size - 1).pause().stop().destroy()
            stack.last().resume()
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

    private fun roots(): List<View> {
        val all = windows()
        val top = stack.lastOrNull()?.get()?.window?.decorView
        return all.drop(all.indexOf(top).coerceAtLeast(0))
    }

    private fun send(event: KeyEvent) {
        val root = roots().lastOrNull() ?: return
        if (!root.hasWindowFocus()) root.viewRootImpl?.windowFocusChanged(true)
        root.viewRootImpl.dispatchInputEvent(event)
        idle(50)
    }

    /**
     * Runs the main looper [ms] on, then has every window's compositions measure and place what
     * changed: Compose does that when the window draws, and the host draws no frames.
     */
    fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
        fun layout(v: View) {
            if (v is ViewRootForTest) v.measureAndLayoutForTest()
            if (v is ViewGroup) for (i in 0 until v.childCount) layout(v.getChildAt(i))
        }
        windows().forEach(::layout)
        shadowOf(Looper.getMainLooper()).idle()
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
