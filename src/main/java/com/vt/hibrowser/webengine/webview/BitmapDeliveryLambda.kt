/*
 * Function object that completes the wrapped deferred with the bitmap passed in; complete has no
 * effect once the deferred is done, so the first bitmap wins.
 */
package com.vt.hibrowser.webengine.webview

import android.graphics.Bitmap
import kotlinx.coroutines.CompletableDeferred

/**
 * BitmapDeliveryLambda - 将收到的位图交给 collector 完成
 */
class BitmapDeliveryLambda(
    private val collector: CompletableDeferred<Bitmap>
) : (Bitmap) -> Unit {
    override fun invoke(result: Bitmap) {
        // 位图传递给collector并完成
        collector.complete(result)
    }
}
