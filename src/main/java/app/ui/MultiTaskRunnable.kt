/*
 * Runs one of four actions chosen by option, casting context and value to the types that action
 * expects, so a mismatched pair throws ClassCastException. Option 0 updates view tags, options 1
 * and 2 forward to static helpers, and any other value asks MainActivity to focus a session's
 * toolbar.
 */
package app.ui

import android.view.View
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.core.FirestoreClient
import com.vt.hibrowser.activity.main.MainActivity

class MultiTaskRunnable(private val option: Int, private val context: Any, private val value: Any) : Runnable
{
    override fun run()
    {
        when(option)
        {
            0 ->
            {
                val context1 = context as androidx.constraintlayout.motion.widget.c
                val value1 = value as Array<View>
                val p1 = context1.p
                // A key of -1 skips stamping; otherwise every view gets its own System.nanoTime()
                // reading under that key.
                if(p1 != -1)
                {
                    for(view in value1) {
                        view.setTag(context1.p, System.nanoTime())
                    }
                }
                // Likewise, unless q is -1, the tag stored under q is cleared on every view.
                if(context1.q != -1)
                {
                    var o : Int = 0
                    while(o < value1.size)
                    {
                        value1[o].setTag(context1.q, null)
                        o++
                    }
                }
            }
            1 ->
            {
                val context1 = context as CrashlyticsCore
                val value1 = value as String
                CrashlyticsCore.d(context1, value1)
            }
            2 ->
            {
                val context1 = context as FirestoreClient
                val value1 = value as EventListener
                FirestoreClient.n(context1, value1)
            }
            else ->
            {
                val context1 = context as MainActivity
                val value1 = value as MainActivity.Session
                // A failed focus request is only reported as an event, not retried.
                if (!context1.requestToolbarFocus(value1.toolbar)) {
                    context1.reportEvent("focus-toolbar-failed", true)
                }
            }
        }
    }
}
