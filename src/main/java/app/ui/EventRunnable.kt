/*
 * Runs a deferred event chosen by an integer code, casting its four untyped arguments to the types
 * that branch needs. Code 0 passes them to EventDispatcher.c; any other code makes one tab active
 * in the main activity and loads a url into a tab's web engine.
 */
package app.ui

import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.WebTabState

class EventRunnable(
    private val action: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?
) : Runnable {
    override fun run() {
        when (action) {
            0 -> MediaSourceEventListener.EventDispatcher.c(
                first as MediaSourceEventListener.EventDispatcher,
                second as MediaSourceEventListener,
                third as LoadEventInfo,
                fourth as MediaLoadData
            )
            else -> {
                val mainActivity = first as MainActivity
                val webTabState = second as WebTabState
                val str = third as String
                val webTabState2 = fourth as WebTabState
                val tabsModel = mainActivity.tabsModel
                tabsModel.setActiveTab(webTabState)
                // A non-empty str that differs from the activated tab's url is loaded into
                // webTabState2; otherwise webTabState2 loads its own stored url again. For
                // example, an empty str, or one equal to webTabState's url, falls through to that
                // second load.
                if (str.length > 0 && webTabState.webEngine.url != str) {
                    webTabState2.webEngine.loadUrl(str)
                    return
                }
                webTabState2.url
                webTabState2.webEngine.loadUrl(webTabState2.url)
            }
        }
    }
}
