package com.vt.hibrowser.webengine.webview

import android.webkit.JavascriptInterface

/**
 * JavaScript 播放控制接口
 * 用于接收来自网页播放器的控制信号
 */
class PlayerControlsInterface(
    val webEngine: WebViewWebEngine,
) {
    companion object {
        private val TAG = PlayerControlsInterface::class.java.simpleName
    }

    @JavascriptInterface
    fun playing() {
        // do nothing
    }

    @JavascriptInterface
    fun timeUpdate(currentTime: String, duration: String) {
        // do nothing
    }

    @JavascriptInterface
    fun waiting() {
        // do nothing
    }

    @JavascriptInterface
    fun seeking() {
        // do nothing
    }

    @JavascriptInterface
    fun seeked() {
        // do nothing
    }

    @JavascriptInterface
    fun loadedData() {
        // do nothing
    }

    @JavascriptInterface
    fun pause() {
        // do nothing
    }

    @JavascriptInterface
    fun log(text: String) {
        // do nothing
    }
}
