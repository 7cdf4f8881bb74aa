/*
 * Draws the web view into a bitmap once the page looks ready and completes the deferred with it.
 * If the view is detached or has no size, it completes the deferred with the fallback bitmap. Each
 * run asks the page for document.readyState; when the page is not ready, it posts itself on the
 * handler again after 200 ms.
 */
package com.vt.hibrowser.webengine.webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.webkit.ValueCallback
import kotlinx.coroutines.CompletableDeferred

/**
 * ScreenshotReadyRunnable - 位图传递就绪检查runnable
 * 用于等待页面加载完成并执行位图传递
 */
class ScreenshotReadyRunnable(
    private val webView: WebViewEx,
    private val collector: CompletableDeferred<Bitmap>,
    private val fallback: Bitmap,
    private val handler: Handler
) : Runnable {
    /**
     * This counts retries. Once it reaches 5, the draw happens anyway, so there are at most five
     * 200 ms waits plus script time.
     */
    var attempts = 0
    
    override fun run() {
        // 检查WebView是否仍然附加
        if (webView.isAttachedToWindow()) {
            // 在位图传递前检查页面加载状态
            val isPageLoaded = webView.isPageLoaded
            // Both values are taken before the script runs, so the callback sees them as they were
            // at that moment.
            val pageProgress = webView.pageProgress
            
            // 检查页面在JavaScript中是否就绪
            webView.evaluateJavascript(
                "(function() { return document.readyState; })()",
                ValueCallback { readyState ->
                    
                    if (isPageLoaded || "\"complete\"" == readyState || attempts >= 5 || pageProgress >= 80) {
                        // 绘制当前内容并交给 collector
                        val width = webView.width
                        val height = webView.height
                        // When either dimension is zero, no bitmap can be made, so the fallback is
                        // used instead.
                        if (width > 0 && height > 0) {
                            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            webView.draw(Canvas(bitmap))
                            collector.complete(bitmap)
                        } else {
                            collector.complete(fallback)
                        }
                    } else {
                        // 等待页面准备好
                        attempts++
                        handler.postDelayed(this@ScreenshotReadyRunnable, 200)
                    }
                }
            )
        } else {
               collector.complete(fallback)
        }
    }
}
