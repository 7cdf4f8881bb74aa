/*
 * Draws a dark translucent shape: a nearly full elliptical arc inset from the bounds, closed by
 * two straight lines that meet at a pointer tip derived from the touch position. Callers set
 * touchX, touchY, offsetX, offsetY and radius, and draw reads them on every call, rebuilding one
 * reused Path. The shape is painted three times: blurred glow, then fill, then white outline.
 * setAlpha scales all three paints, while setColorFilter affects only the fill and the outline.
 */
package app.ui

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import kotlin.ranges.coerceIn

class PullArcDrawable : Drawable() {

    /**
     * Alpha 0xE5 is 229 of 255, so the fill is about 90% opaque.
     */
    private val fillPaint = Paint().apply {
        color = 0xE5262626.toInt()
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val strokePaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 3f
        isAntiAlias = true
    }

    private val shadowPaint = Paint().apply {
        color = 0x40FFFFFF
        style = Paint.Style.STROKE
        strokeWidth = 15f
        isAntiAlias = true
        maskFilter = BlurMaskFilter(25f, BlurMaskFilter.Blur.NORMAL)
    }

    private val path = Path()

    var touchX: Float = 0f
    var touchY: Float = 0f
    var offsetX: Float = 0f
    var offsetY: Float = 0f
    var radius: Float = 0f

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // Empty bounds draw nothing, so the sizes below never come from a zero-sized area.
        if (bounds.isEmpty) return

        val w = bounds.width().toFloat()
        val h = bounds.height().toFloat()

        // The ellipse is inset 20 px at the left, right and bottom and 50 px at the top. For
        // example, 400x200 bounds give an ellipse from (20,50) to (380,180), centered at
        // (200,115), with radii 180 and 65.
        val leftArcEndX = 20f
        val rightArcEndX = w - 20f
        val arcStartY = 50f
        val arcEndY = h - 20f

        val centerX = (leftArcEndX + rightArcEndX) / 2f
        val centerY = (arcStartY + arcEndY) / 2f

        val arcWidth = rightArcEndX - leftArcEndX
        val arcHeight = arcEndY - arcStartY
        val horizontalRadius = arcWidth / 2f
        val verticalRadius = arcHeight / 2f

        // Subtracting the offset moves the touch point into the drawable's own coordinates.
        var transformedTouchX = touchX - offsetX
        var transformedTouchY = touchY - offsetY

        // A positive radius pulls the point radius px straight back toward the ellipse center,
        // because adding PI reverses the center-to-touch angle. Example: center (200,115) and
        // touch (200,15) give angle -PI/2, and radius 10 moves the point to (200,25).
        if (radius > 0) {
            val angle = Math.atan2(
                (transformedTouchY - centerY).toDouble(),
                (transformedTouchX - centerX).toDouble()
            )
            transformedTouchX += (radius * Math.cos(angle + Math.PI)).toFloat()
            transformedTouchY += (radius * Math.sin(angle + Math.PI)).toFloat()
        }

        // The gap spans 24 degrees centered on straight up (-90), because canvas angles run
        // clockwise from the positive x axis with y pointing down.
        val startAngle = -102f
        val endAngle = -78f

        val startRad = Math.toRadians(startAngle.toDouble())
        val endRad = Math.toRadians(endAngle.toDouble())

        // These are the gap's end points on the ellipse. In the 400x200 example, start is about
        // (162.6, 51.4) and end is about (237.4, 51.4).
        val startX = centerX + (horizontalRadius * Math.cos(startRad)).toFloat()
        val startY = centerY + (verticalRadius * Math.sin(startRad)).toFloat()

        val endX = centerX + (horizontalRadius * Math.cos(endRad)).toFloat()
        val endY = centerY + (verticalRadius * Math.sin(endRad)).toFloat()

        var drawEndX = transformedTouchX
        var drawEndY = transformedTouchY

        val barWidth = 40f
        val leftClampX = 56f

        // The tip's x stays between 56 and 36 px short of the ellipse's right edge. maxOf keeps
        // the range from inverting on narrow bounds, where coerceIn would throw.
        drawEndX = drawEndX.coerceIn(
            leftClampX,
            maxOf(leftClampX, rightArcEndX - 36f)
        )

        // Gap left open between the arc ends, where the pointer joins the arc
        var calculatedAngle = endAngle - startAngle

        // With the fixed angles this stays 24. The clamp keeps the gap between 1 and 179 degrees,
        // so the sweep below is always between 181 and 359 degrees.
        calculatedAngle = calculatedAngle.coerceIn(1f, 179f)

        val visualTopPadding = barWidth * 0.2f

        // The tip's y is held between 8 and 40 px (20% of the bar width and the full bar width),
        // near the top whatever the touch y.
        drawEndY = drawEndY.coerceIn(visualTopPadding, maxOf(visualTopPadding, barWidth))

        // Reset is needed because the same Path is reused on every draw.
        path.reset()

        path.moveTo(startX, startY)

        val arcBounds = RectF(leftArcEndX, arcStartY, rightArcEndX, arcEndY)

        // A negative sweep from -102 runs counterclockwise the long way round, 336 degrees, and
        // ends at -438. That is the same point as -78, the gap's right end. forceMoveTo false
        // joins the arc to the current point.
        path.arcTo(arcBounds, startAngle, -(360f - calculatedAngle), false)

        // From the gap's right end the outline runs to the tip and back to the gap's left end,
        // closing the gap with a pointer.
        path.lineTo(drawEndX, drawEndY)

        path.lineTo(startX, startY)
        path.close()

        // The glow is drawn first so the fill and outline cover its inner part.
        canvas.drawPath(path, shadowPaint)

        canvas.drawPath(path, fillPaint)
        canvas.drawPath(path, strokePaint)
    }


    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
        // The glow keeps 38% of the given alpha, so 255 gives 96.
        shadowPaint.alpha = (alpha * 0.38f).toInt()
    }

    /**
     * The glow paint keeps no color filter.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because the paints are partly transparent and the shape leaves much
     * of the bounds uncovered.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT


}
