/*
 * Lines up the guide overlay's highlight with a target button, places the overlay's bubble and
 * renews the overlay's global layout listener. Screen positions give the target's rectangle in
 * overlay coordinates, which is stored in targetRect before the overlay is notified and redrawn.
 * The bubble is then measured and given top-start margins, and only after that is the old listener
 * swapped for a new one.
 */
package app.ui

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.vt.hibrowser.activity.main.view.FullscreenGuideOverlay
import com.vt.hibrowser.utils.Utils
import kotlin.math.roundToInt

class GuideOverlayPositioner(
    private val overlay: FullscreenGuideOverlay,
    private val targetButton: View
) : Runnable {
    override fun run() {
        val overlayLocation = IntArray(2)
        overlay.getLocationOnScreen(overlayLocation)
        overlay.getLocationInWindow(IntArray(2))
        val targetLocation = IntArray(2)
        targetButton.getLocationOnScreen(targetLocation)
        targetButton.getLocationInWindow(IntArray(2))
        // Subtracting screen positions gives overlay-relative coordinates: a button at (300, 500)
        // with the overlay at (0, 80) yields left 300 and top 420.
        val left = targetLocation[0] - overlayLocation[0]
        val top = targetLocation[1] - overlayLocation[1]
        val targetRect = overlay.targetRect
        targetRect.set(
            left.toFloat(),
            top.toFloat(),
            (targetButton.width + left).toFloat(),
            (targetButton.height + top).toFloat()
        )
        overlay.onTargetRectChanged()
        overlay.invalidate()
        if (overlay.width > 0 && overlay.height > 0) {
            val widthSpec = View.MeasureSpec.makeMeasureSpec(overlay.width, View.MeasureSpec.AT_MOST)
            val heightSpec = View.MeasureSpec.makeMeasureSpec(overlay.height, View.MeasureSpec.AT_MOST)
            val bubble = overlay.bubbleView
            bubble.measure(widthSpec, heightSpec)
            // A zero measured size falls back to the bubble's current laid-out size; if both are
            // zero the bubble is left where it is.
            val bubbleWidth = bubble.measuredWidth.takeIf { it > 0 } ?: bubble.width
            val bubbleHeight = bubble.measuredHeight.takeIf { it > 0 } ?: bubble.height
            if (bubbleWidth > 0 && bubbleHeight > 0) {
                val horizontalMargin = Utils.D2P(overlay.context, 24f).roundToInt()
                val bottomMargin = Utils.D2P(overlay.context, 24f).roundToInt()
                val gap = Utils.D2P(overlay.context, 24f)
                // Center the bubble on the anchor, kept inside the horizontal margins when there is room
                val desiredLeft = (overlay.anchorX - bubbleWidth / 2f).roundToInt()
                val maxLeft = (overlay.width - bubbleWidth - horizontalMargin).coerceAtLeast(0)
                // With overlay width 1000, bubble width 600 and margin 60, maxLeft is 340 and the
                // left edge is clamped to 60..340; at width 650 maxLeft is 0, so the bubble is
                // pinned to 0.
                val bubbleLeft = if (maxLeft >= horizontalMargin) {
                    desiredLeft.coerceIn(horizontalMargin, maxLeft)
                } else {
                    desiredLeft.coerceIn(0, maxLeft)
                }
                val desiredTop = (overlay.anchorY + overlay.anchorOffset + gap).roundToInt()
                val bottom = targetRect.bottom
                val minTop = (Utils.D2P(overlay.context, 16f) + bottom).roundToInt()
                var bubbleTop = (overlay.height - bubbleHeight - bottomMargin).coerceAtLeast(0)
                // bubbleTop starts as the lowest spot above the bottom margin; desiredTop is
                // clamped into minTop..that spot only when it fits, otherwise the bubble stays at
                // the lowest spot even if it covers the target.
                if (bubbleTop >= minTop) {
                    bubbleTop = desiredTop.coerceIn(minTop, bubbleTop)
                }
                val params = bubble.layoutParams as? FrameLayout.LayoutParams
                    ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                val gravity = Gravity.TOP or Gravity.START
                // Assigning layoutParams requests a new layout, so it is done only when the
                // gravity or a margin actually differs.
                if (params.gravity != gravity || params.leftMargin != bubbleLeft || params.topMargin != bubbleTop ||
                    params.rightMargin != 0 || params.bottomMargin != 0
                ) {
                    params.gravity = gravity
                    params.leftMargin = bubbleLeft
                    params.topMargin = bubbleTop
                    params.rightMargin = 0
                    params.bottomMargin = 0
                    bubble.layoutParams = params
                }
            }
        }
        // At most one listener from this path stays registered; removal is only tried on a live
        // observer, since a dead ViewTreeObserver throws.
        overlay.layoutListener?.let { oldListener ->
            if (overlay.isAttachedToWindow && overlay.viewTreeObserver.isAlive) {
                overlay.viewTreeObserver.removeOnGlobalLayoutListener(oldListener)
            }
            overlay.layoutListener = null
        }
        val listener = FullscreenGuideLayoutListener(overlay)
        overlay.layoutListener = listener
        // When the overlay is detached, the listener is stored but not registered.
        if (overlay.isAttachedToWindow && overlay.viewTreeObserver.isAlive) {
            overlay.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
    }
}
