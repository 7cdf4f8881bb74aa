package app.ui

import android.app.Activity
import android.webkit.ValueCallback
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.WebTabState
import org.json.JSONTokener

/**
 * Receives the page's selected text and copies it to the clipboard, or the tab's URL when nothing
 * is selected.
 */
class SelectionCallback(
    private val activity: MainActivity,
    private val tab: WebTabState
) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // The script result is a JSON string literal
        val selection = try {
            value?.let { JSONTokener(it).nextValue() as? String }
        } catch (e: Exception) {
            null
        }
        activity.runOnUiThread(TabOpenRunnable(activity as Activity, tab, selection))
    }
}
