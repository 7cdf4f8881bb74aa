package app.ui

import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.model.WebTabState
import kotlin.jvm.internal.Ref

/**
 * Runs 500 ms after a user agent was chosen: when the preference listener has not fired by then
 * (the type did not change), applies the user agent to the tab itself.
 */
class DelayedReload(
    private val activity: MainActivity,
    private val listener: UserAgentPrefListener,
    private val userAgentChanged: Ref.BooleanRef,
    private val tabState: WebTabState?,
    private val uaType: Int,
    private val url: String?,
    private val uaName: String
) : Runnable {
    override fun run() {
        if (!userAgentChanged.element) {
            UserAgentUpdater(activity, listener, tabState, uaType, url, uaName).run()
        }
    }
}
