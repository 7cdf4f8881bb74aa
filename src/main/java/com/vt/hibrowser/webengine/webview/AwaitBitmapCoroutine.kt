/*
 * Suspends until the wrapped deferred is completed and returns its bitmap; await throws if the
 * deferred fails or is cancelled.
 */
package com.vt.hibrowser.webengine.webview

import android.graphics.Bitmap
import kotlinx.coroutines.CompletableDeferred

/**
 * AwaitBitmapCoroutine - 等待位图传递结果的协程
 */
class AwaitBitmapCoroutine(
    private val collector: CompletableDeferred<Bitmap>
) {
    suspend fun run(): Bitmap {
        // 挂起直到位图传递完成
        return collector.await()
    }
}
