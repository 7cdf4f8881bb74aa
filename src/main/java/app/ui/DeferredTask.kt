/*
 * Runnable that runs one of two deferred actions chosen by type, casting its two untyped arguments
 * to the types that action needs, so a mismatch fails with ClassCastException when run. Type 0
 * opens a URL in the main activity with the tv_launcher tag. Any other type pushes the home page
 * links and search settings into a web page as JavaScript calls.
 */
package app.ui

import com.vt.hibrowser.TVBro
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.webengine.WebEngineWindowProviderCallback
import com.vt.hibrowser.webengine.webview.AndroidJSInterface
import org.json.JSONArray
import org.json.JSONObject

class DeferredTask(
    private val type: Int,
    private val arg1: Any,
    private val arg2: Any
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val activity = arg1 as MainActivity
                val source = arg2 as String
                val tag = "tv_launcher"
                // A destroyed activity skips opening the URL, but pendingLaunch is cleared on both
                // paths.
                if (activity.isDestroyed) {
                    activity.pendingLaunch = false
                } else {
                    activity.openUrl(
                        source,
                        tag = tag
                    )
                    activity.pendingLaunch = false
                }
            }
            else -> {
                val callback = arg1 as WebEngineWindowProviderCallback
                val jsInterface = arg2 as AndroidJSInterface

                val app = TVBro.instance
                val config = app.config

                val json = JSONArray()
                for (link in callback.homePageLinks) {
                    json.put(link.toJsonObj())
                }
                val jsonStr = json.toString()
                // Single quotes in the JSON are backslash-escaped before it is spliced into the
                // script text.
                val escaped = jsonStr.replace("'", "\\'")

                jsInterface.webEngine.evaluateJavascript("renderLinks('${config.homePageLinksMode.name}', $escaped)")
                // Config values are passed as quoted JS string literals
                jsInterface.webEngine.evaluateJavascript("applySearchEngine(${JSONObject.quote(config.guessSearchEngineName())}, ${JSONObject.quote(config.searchEngineURL.value)})")
            }
        }
    }
}
