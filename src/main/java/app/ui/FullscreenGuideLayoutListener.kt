/*
 * One-shot global layout listener: once the overlay is attached, it unregisters itself, aligns the
 * bubble's arc drawable with the overlay's circle, requests focus and fires the pending dismiss
 * callback.
 */
package app.ui

import android.view.ViewTreeObserver
import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay

class FullscreenGuideLayoutListener(private val overlay: FullscreenGuideOverlay) : android.view.ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Passes that happen before attachment leave the listener registered, so the work waits
        // for a layout on a real window.
        if (!overlay.isAttachedToWindow) return

        if (overlay.viewTreeObserver.isAlive) overlay.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (overlay.layoutListener == this) overlay.layoutListener = null

        val loc = IntArray(2)
        overlay.bubbleContainer.getLocationOnScreen(loc)
        val bgDrawable = overlay.bubbleContainer.background
        if (bgDrawable is PullArcDrawable) {
            bgDrawable.touchX = overlay.circleCenterX
            bgDrawable.touchY = overlay.circleCenterY
            // The offset is the bubble's on-screen position, paired with the overlay's circle
            // center and radius.
            bgDrawable.offsetX = loc[0].toFloat()
            bgDrawable.offsetY = loc[1].toFloat()
            bgDrawable.radius = overlay.circleRadius
            overlay.bubbleContainer.invalidate()
        }

        if (overlay.width != 0 && overlay.height != 0) {
        }

        // Request focus
        overlay.invalidate()
        overlay.requestFocus()
        overlay.hasFocus()

        // Run the pending callback once
        overlay.onDismissCallback?.invoke()
        // Cleared after the call so the same callback cannot fire twice.
        overlay.onDismissCallback = null
    }
}
