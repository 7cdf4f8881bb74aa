/*
 * Runnable whose three untyped arguments are cast by kind: kind 0 hands them to Util.a, and any
 * other kind reads them as activity, tab callback and URL, then posts tab navigation to the UI
 * thread.
 */
package app.ui

import androidx.media3.common.util.Util
import com.vt.hibrowser.activity.main.MainActivity

internal class DeferredTask2(private val first: Any?, private val second: Any?, private val third: Any?, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> Util.a(first as MediaHandler, second as Runnable, third)
            else -> {
                val activity = first as MainActivity
                val callback = second as MainActivity.TabCallback
                val url = third as String
                val tab = callback.tabState

                tab.parentTabId
                tab.parentTabUrl

                activity.runOnUiThread(TabNavigationTask(activity, tab, url))
            }
        }
    }
}
