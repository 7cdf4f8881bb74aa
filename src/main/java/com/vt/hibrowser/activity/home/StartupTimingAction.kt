/*
 * Measures first-launch startup time and reports it once from the application scope. run returns
 * at once if pendingAction is set or this is not the first launch; otherwise it reads elapsed
 * realtime, waits 100 ms, reads it again and derives durations from the app's recorded timestamps.
 * A run that completes past those checks sets pendingAction and clears isFirstLaunch, so later
 * calls do nothing.
 */
package com.vt.hibrowser.activity.home

import com.vt.hibrowser.TVBro
import com.vt.hibrowser.utils.LogUtils
import kotlinx.coroutines.launch

internal class StartupTimingAction(private val activity: HomeActivity) {
    suspend fun run() {
        if (activity.pendingAction) return
        if (!TVBro.isFirstLaunch) return
        
        // With a zero start time no durations are computed, but the one-shot flags are still set.
        if (TVBro.appStartElapsed == 0L) {
            HomeActivity.startupHandled
            activity.pendingAction = true
            TVBro.isFirstLaunch = false
            return
        }

        val tReadyElapsed = android.os.SystemClock.elapsedRealtime()

        kotlinx.coroutines.delay(100)

        val tFinalElapsed = android.os.SystemClock.elapsedRealtime()

        val startDuration = TVBro.appOnCreateEndElapsed - TVBro.appStartElapsed
        val frameDuration = tReadyElapsed - activity.createdAtMillis
        val handlerDuration = tFinalElapsed - tReadyElapsed
        val totalTtiElapsed = tFinalElapsed - TVBro.appStartElapsed

        // Only totals above 0 and at most 120000 ms are sent, so 3500 ms is logged while 0 or
        // 130000 ms is not.
        if (!(totalTtiElapsed <= 0L || totalTtiElapsed > 120000L)) {
            val coldStartLabel: String = if (TVBro.isColdStart) "cold" else "hot"
            
            val startupData = LogUtils.StartupData(
                totalTtiElapsed,
                startDuration,
                frameDuration,
                handlerDuration,
                coldStartLabel
            )
            
            TVBro.applicationScope.launch {
                try {
                    LogUtils.trackAppStartup(
                        activity.applicationContext,
                        startupData
                    )
                    HomeActivity.startupHandled
                } catch (e: Exception) {
                    HomeActivity.startupHandled
                }
            }
        } else {
            HomeActivity.startupHandled
        }
        
        activity.pendingAction = true
        TVBro.isFirstLaunch = false
    }
}
