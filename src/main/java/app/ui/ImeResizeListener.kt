/*
 * Sizes the owner's view to the window's visible height while the soft keyboard covers more than a
 * quarter of the root view, and to the full root height otherwise. It runs on every global layout
 * pass and keeps owner.lastHeight so that unchanged heights are skipped.
 */
package app.ui

import android.graphics.Rect
import android.view.ViewTreeObserver
import android.widget.FrameLayout

class ImeResizeListener(
    private val owner: KeyboardLayoutHolder
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val view = owner.view ?: return
        val params = owner.layoutParams ?: return
        if (!view.isAttachedToWindow) return

        try {
            val currentHeight = if (view.isAttachedToWindow) {
                try {
                    val r = Rect()
                    view.getWindowVisibleDisplayFrame(r)
                    r.bottom - r.top
                } catch (_: Exception) { 0 }
            } else { 0 }

            // lastHeight is written only after a resize, so a pass that bails out is retried on
            // the next layout.
            if (currentHeight <= 0 || currentHeight == owner.lastHeight) return

            val rootView = view.rootView ?: return
            val totalHeight = rootView.height
            if (totalHeight <= 0) return

            val heightDiff = totalHeight - currentHeight

            // With root 2000 and visible 1200, the difference is 800 > 500, so the height becomes
            // 1200. With visible 1800, the difference is 200 and the height becomes 2000.
            if (heightDiff > totalHeight / 4) {
                // IME is visible
                params.height = totalHeight - heightDiff
            } else {
                // IME hidden
                params.height = totalHeight
            }

            if (view.isAttachedToWindow) {
                view.requestLayout()
            }
            owner.lastHeight = currentHeight
        } catch (_: Exception) {
        }
    }

}
