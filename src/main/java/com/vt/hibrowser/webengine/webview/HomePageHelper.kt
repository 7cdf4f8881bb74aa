/*
 * Holds a logging tag and a private IO scope whose SupervisorJob keeps one failed child from
 * cancelling the others.
 */
package com.vt.hibrowser.webengine.webview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 首页配置助手
 */
object HomePageHelper {
    val TAG = HomePageHelper::class.java.simpleName
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
