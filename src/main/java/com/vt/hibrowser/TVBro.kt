package com.vt.hibrowser

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import app.ui.LocalHttpServer
import app.ui.SearchStateStore
import app.ui.SettingsPreferences
import app.ui.UserAgents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The application: owns the settings ([config], [prefs]), the process-wide coroutine scope, the
 * startup timing marks and the local phone-input server, which runs while any activity is started.
 */
class TVBro : Application(), Application.ActivityLifecycleCallbacks {

    lateinit var prefs: SharedPreferences
        private set
    lateinit var config: Config
        private set

    /** User agent chosen for all tabs; null keeps each engine's default. */
    val userAgentString = MutableStateFlow<String?>(null)

    private var startedActivities = 0
    private var localServer: LocalHttpServer? = null

    /**
     * Text typed on the phone page of the local server: handed to whoever collects
     * [SearchStateStore.searchInputFlow] (the search bar or the IPTV import form).
     */
    class InputReceivedCallback : (String) -> Unit {
        override fun invoke(input: String) {
            SearchStateStore.searchInputFlow.tryEmit(input)
        }
    }

    override fun onCreate() {
        appStartElapsed = SystemClock.elapsedRealtime()
        super.onCreate()
        instance = this
        // Started for an activity launch (not for a receiver, service or provider) counts as cold.
        isColdStart = try {
            val info = ActivityManager.RunningAppProcessInfo()
            ActivityManager.getMyMemoryState(info)
            info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        } catch (e: Exception) {
            false
        }
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        config = Config(prefs)
        userAgentString.value = UserAgents.userAgentStringFor(prefs.getInt(GLOBAL_USER_AGENT_TYPE_KEY, 0))
        SettingsPreferences.init(this)
        registerActivityLifecycleCallbacks(this)
        appOnCreateEndElapsed = SystemClock.elapsedRealtime()
    }

    /** Settings of the current browsing session (incognito mode). */
    fun session(): Config = config

    fun settings(): Config = config

    fun appContext(): Context = applicationContext

    fun setGlobalUserAgentType(type: Int) {
        prefs.edit().putInt(GLOBAL_USER_AGENT_TYPE_KEY, type).apply()
    }

    private fun startLocalServer() {
        if (localServer != null) return
        val server = LocalHttpServer(this, InputReceivedCallback())
        try {
            server.start()
            localServer = server
        } catch (e: Exception) {
            Log.w(TAG, "Local input server not started", e)
        }
    }

    private fun stopLocalServer() {
        localServer?.stop()
        localServer = null
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedActivities++ == 0) startLocalServer()
    }

    override fun onActivityStopped(activity: Activity) {
        if (--startedActivities == 0) stopLocalServer()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private const val TAG = "TVBro"
        const val PREFS_NAME = "config_preferences"
        const val GLOBAL_USER_AGENT_TYPE_KEY = "global_user_agent_type"

        lateinit var instance: TVBro
            private set

        /** Outlives every activity; for work that must finish after the screen is gone. */
        val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        /** elapsedRealtime at the start and end of [onCreate]; 0 until recorded. */
        var appStartElapsed = 0L
        var appOnCreateEndElapsed = 0L

        var isColdStart = false

        /** True until the first screen has reported its startup time. */
        var isFirstLaunch = true
    }
}
