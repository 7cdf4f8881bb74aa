/*
 * Process-wide lifecycle owner that turns counts of started and resumed activities into events on
 * one shared LifecycleRegistry. The listener raises startedCount and resumedCount. ON_START and
 * ON_RESUME are sent only on the first start and the first resume, gated by firstStart and
 * firstResume. ActivityCallbackRegistrar only forwards callback registration to an activity.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.os.Handler
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import kotlin.jvm.JvmStatic

object ProcessLifecycleOwner : LifecycleOwner {
    var resumedCount = 0
    var startedCount = 0
    val lifecycleRegistry = LifecycleRegistry(this)

    var handler: Handler? = null
    val delayedPause = Runnable {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
    }

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    object ActivityCallbackRegistrar {
        @JvmStatic
        fun registerActivityLifecycleCallbacks(
            activity: Activity,
            callback: Application.ActivityLifecycleCallbacks,
        ) {
            activity.registerActivityLifecycleCallbacks(callback)
        }
    }

    // Counts started and resumed activities to drive the process-wide lifecycle
    val activityCallbacks: ActivityTracker.Listener = object : ActivityTracker.Listener {
        override fun onResume() {
            activityResumed()
        }

        override fun onStart() {
            // Only the step from zero to one started activity emits ON_START, and only once.
            if (++startedCount == 1 && firstStart) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
                firstStart = false
            }
        }
    }

    fun activityResumed() {
        if (++resumedCount == 1) {
            if (firstResume) {
                lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                firstResume = false
            } else {
                // When resumedCount reaches one again, a pending delayedPause, which would emit
                // ON_STOP, is cancelled; handler must already be set.
                handler!!.removeCallbacks(delayedPause)
            }
        }
    }

    var firstResume = true
    var firstStart = true
}
