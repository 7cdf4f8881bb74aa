package com.vt.hibrowser.webengine.webview

import kotlinx.coroutines.CoroutineScope
import app.ui.Ua0
import app.ui.zl

/**
 * 首页配置助手
 */
object HomePageHelper {
    private val TAG = HomePageHelper::class.java.simpleName
    /**
     * Lives as long as the object; nothing here cancels it.
     */
    private val scope = CoroutineScope(Ua0.a() + zl.b)
}
