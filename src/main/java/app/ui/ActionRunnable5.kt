/*
 * Runs one deferred action on an untyped target, with the branch picked by the action code given
 * at construction; each branch casts target to the type it needs, so a target that doesn't match
 * its code throws ClassCastException.
 */
package app.ui

import com.google.firebase.firestore.local.IndexBackfiller
import com.vt.hibrowser.webengine.webview.NaviSwitchInterface

class ActionRunnable5(private val target: Any, private val action: Int) : Runnable {
    override fun run() {
        when (action) {
            0 -> (target as Function0<Unit>).invoke()
            1 -> {
                target as PacketFragment
                // this path always ends in a NullPointerException
                throw NullPointerException()
            }
            2 -> IndexBackfiller.Scheduler.a(target as IndexBackfiller.Scheduler)
            else -> {
                val naviSwitch = target as NaviSwitchInterface
                val callback = naviSwitch.callbackRef.get()
                // With no callback this branch does nothing, and any exception from the switch is
                // swallowed so run returns normally.
                if (callback != null) {
                    try {
                        callback.switchToDefaultCursorMode()
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
