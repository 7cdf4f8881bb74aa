/*
 * Draws a full-screen dimmed layer with a circular cutout, soft glow and ring around a target
 * view, and hosts an inflated bubble holding guide text and a button. show() converts the target's
 * screen position into this view's coordinates, stores it in targetRect and derives the circle
 * fields through updateHighlightGeometry(). It then makes the overlay visible and raised, and
 * posts GuideOverlayPositioner to place the bubble after layout. onDraw reads the shared circle
 * fields on every frame. While visible, the overlay swallows key events and hides on a key
 * release; hide() also unregisters layoutListener and clears the dismiss callback.
 */
package com.vt.hibrowser.activity.main.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.Html
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.FullscreenGuideClickListener
import app.ui.GuideClickListener
import app.ui.GuideOverlayPositioner
import app.ui.LayoutIds
import app.ui.OverlayKeyListener
import app.ui.PullArcDrawable
import app.ui.SetTextRunnable
import app.ui.StringResources
import app.ui.ViewIds
import com.vt.hibrowser.utils.Utils

/**
 * A full-size, focusable FrameLayout that takes taps and key events itself, so input does not
 * reach the views beneath it while it is shown.
 */
class FullscreenGuideOverlay @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val dimPaint = Paint().apply {
        setColor(-0x34000000)
        setStyle(Paint.Style.FILL)
        setAntiAlias(true)
    }
    /**
     * Set by updateHighlightGeometry() in this view's coordinates and read by onDraw;
     * onTargetRectChanged() copies them into the anchor fields.
     */
    var circleCenterX = 0f
    var circleCenterY = 0f
    var circleRadius = 0f
    /**
     * Bounds of the target view relative to this overlay; while it is empty,
     * updateHighlightGeometry() leaves the circle unchanged.
     */
    val targetRect = RectF()
    /**
     * Reset and rebuilt on each onDraw call rather than allocated per frame.
     */
    val holePath = Path()
    val blurPaint = Paint().apply {
        setColor(0x40ffffff)
        setStyle(Paint.Style.FILL)
        setAntiAlias(true)
        setMaskFilter(BlurMaskFilter(Utils.D2P(context, 12f), BlurMaskFilter.Blur.NORMAL))
    }
    val ringPaint = Paint().apply {
        setColor(-0x1)
        setStyle(Paint.Style.STROKE)
        setStrokeWidth(Utils.D2P(context, 4f))
        setAntiAlias(true)
    }
    val outerGlowPaint = Paint().apply {
        setColor(0x60FFFFFF)
        setStyle(Paint.Style.STROKE)
        setStrokeWidth(Utils.D2P(context, 20f))
        setAntiAlias(true)
        setMaskFilter(BlurMaskFilter(Utils.D2P(context, 30f), BlurMaskFilter.Blur.NORMAL))
    }
    val bubbleContainer: View
    val guideText: TextView
    val gotItButton: Button
    var onDismissCallback: (() -> Unit)? = null
    var onShowCallback: (() -> Unit)? = null
    val bubbleView: View
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    // Point the bubble hangs from: below the highlight circle, centred on it
    var anchorX = 0f
    var anchorY = 0f
    /**
     * Holds the circle radius, so the anchor point plus this offset reaches the circle's edge.
     */
    var anchorOffset = 0f

    companion object {
        const val DEFAULT_STATE = 0
    }

    init {
        setClickable(true)
        setFocusable(true)
        setFocusableInTouchMode(true)
        setOnKeyListener(OverlayKeyListener(this))
        setLayerType(View.LAYER_TYPE_HARDWARE, null as Paint?)
        // ViewGroups skip onDraw by default, so without this call the dim layer and ring would
        // never be painted.
        setWillNotDraw(false)
        setLayoutParams(FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        // Inflated with attachToRoot false so its XML layout params resolve against this
        // FrameLayout; it is then added as a child explicitly.
        bubbleView = LayoutInflater.from(context)
            .inflate(LayoutIds.view_fullscreen_guide_bubble, this, false)
        addView(bubbleView)
        // The !! operator throws at construction if the inflated layout lacks any of these ids.
        bubbleContainer = findViewById<View>(ViewIds.bubbleContainer)!!
        bubbleContainer.setBackground(PullArcDrawable())
        guideText = findViewById<TextView>(ViewIds.tvGuideText)!!
        gotItButton = findViewById<Button>(ViewIds.btnGotIt)!!
        // If reading the string or parsing its HTML throws, a plain-text message is shown instead.
        try {
            val htmlText = context.getString(StringResources.fullscreen_guide_message)
            guideText.setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY))
        } catch (e: Exception) {
            guideText.setText("Click the fullscreen button to hide the top menu.")
        }
        // Starts GONE; show() makes it VISIBLE, while hide() uses INVISIBLE.
        setVisibility(View.GONE)
        gotItButton.setOnClickListener(GuideClickListener(this))
        // These run after setOnClickListener, which marks the button clickable, so the button ends
        // up neither clickable nor focusable and cannot take focus from the overlay.
        gotItButton.setFocusable(false);
        gotItButton.setClickable(false);
        setOnClickListener(FullscreenGuideClickListener(this))
    }

    fun hide() {
        layoutListener?.let {
            // Removing a listener from a dead ViewTreeObserver throws IllegalStateException, so
            // removal is skipped when detached or dead, and the reference is still cleared.
            if (isAttachedToWindow() && getViewTreeObserver().isAlive()) {
                getViewTreeObserver().removeOnGlobalLayoutListener(it)
            }
            this.layoutListener = null // 清空引用，防止重复移除报错
        }
        onDismissCallback = null
        if (getVisibility() != INVISIBLE) {
            setVisibility(INVISIBLE)
        }
    }

    fun show(targetButton: View, onFullscreenClick: () -> Unit, onDismiss: (() -> Unit)?) {
        this.onDismissCallback = onDismiss
        val overlayLocation = intArrayOf(0,0)
        getLocationOnScreen(overlayLocation)
        this.getLocationInWindow(intArrayOf(0,0))
        val buttonScreen = intArrayOf(0,0)
        targetButton.getLocationOnScreen(buttonScreen)
        targetButton.getLocationInWindow(intArrayOf(0,0))
        // Example: overlay at screen (0, 80), 48x48 button at screen (1000, 100) gives targetRect
        // (1000, 20, 1048, 68).
        this.targetRect.set(
            (buttonScreen[0] - overlayLocation[0]).toFloat(),
            (buttonScreen[1] - overlayLocation[1]).toFloat(),
            (buttonScreen[0] - overlayLocation[0] + targetButton.getWidth()).toFloat(),
            (buttonScreen[1] - overlayLocation[1] + targetButton.getHeight()).toFloat()
        )
        this.updateHighlightGeometry()
        this.setLayoutParams(FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE)
        }
        if (bubbleView.getVisibility() != VISIBLE) {
            bubbleView.setVisibility(VISIBLE)
        }
        // A high elevation and translationZ draw the overlay above its siblings in the same
        // parent.
        setElevation(999f)
        setTranslationZ(999f)
        // Focus routes key events into dispatchKeyEvent, so Back and other keys dismiss the
        // overlay.
        requestFocus()
        hasFocus()
        getVisibility()
        bubbleView.getVisibility()
        getWidth()
        getHeight()
        bubbleView.getWidth()
        bubbleView.getHeight()
        getElevation()
        invalidate()
        requestLayout()
        // Posting defers bubble placement until after the layout requested above, so the bubble
        // has a measured size.
        post(GuideOverlayPositioner(this, targetButton))
    }

    fun setGuideText(text: String) {
        // Posted to the view's message queue, so it runs after any runnable posted earlier, such
        // as the positioner from show().
        post(SetTextRunnable(this, text))
    }

    /** Recomputes the highlight circle and the bubble's anchor after [targetRect] changed. */
    fun onTargetRectChanged() {
        updateHighlightGeometry()
        anchorX = circleCenterX
        anchorY = circleCenterY
        anchorOffset = circleRadius
    }

    /**
     * Example: a 48x32 target gives size 48, base radius 24 and circleRadius 24 plus 12dp, centred
     * on the target.
     */
    fun updateHighlightGeometry() {
        if (this.targetRect.isEmpty()) {
            return
        }
        val size = maxOf(this.targetRect.width(), this.targetRect.height())
        val baseRadius = size / 2f
        this.circleRadius = baseRadius + Utils.D2P(getContext(), 12f)
        this.circleCenterX = this.targetRect.centerX()
        this.circleCenterY = this.targetRect.centerY()
    }

    public override fun onDraw(canvas: Canvas) {
        if (getVisibility() == VISIBLE && getWidth() > 0 && getHeight() > 0) {
            val cx = this.circleCenterX
            val cy = this.circleCenterY
            val radius = this.circleRadius
            // The base radius is recomputed here because the soft disc below uses 1.2 times the
            // bare target radius, without the 12dp margin.
            val size = maxOf(this.targetRect.width(), this.targetRect.height())
            val baseRadius = size / 2f
            // Dim the whole view except a circular hole around the target
            this.holePath.reset()
            this.holePath.addRect(0f, 0f, getWidth().toFloat(), getHeight().toFloat(), Path.Direction.CW)
            // With EVEN_ODD fill, points inside the circle are enclosed twice and stay unfilled,
            // which creates the hole whatever the path directions are.
            this.holePath.addCircle(cx, cy, radius, Path.Direction.CCW)
            this.holePath.setFillType(Path.FillType.EVEN_ODD)
            canvas.drawPath(this.holePath, this.dimPaint)
            // Order matters: the glow disc, outer blurred stroke (15dp beyond circleRadius) and
            // ring are drawn over the dim layer.
            canvas.drawCircle(cx, cy, baseRadius * 1.2f, this.blurPaint)
            canvas.drawCircle(cx, cy, this.circleRadius + Utils.D2P(getContext(), 15f), this.outerGlowPaint)
            canvas.drawCircle(cx, cy, this.circleRadius, this.ringPaint)
        }
        super.onDraw(canvas)
    }

    /**
     * While visible, every key event is consumed; a key press hides the overlay on its ACTION_UP,
     * and the matching ACTION_DOWN never reaches other views.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (getVisibility() == VISIBLE) {
            when (event.action) {
                KeyEvent.ACTION_UP -> {
                    event.getKeyCode()
                    hide()
                    return true
                }
                KeyEvent.ACTION_DOWN -> {
                    event.getKeyCode()
                    return true
                }
                else -> {
                    event.getKeyCode()
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Follows the same rule as dispatchKeyEvent: presses are consumed and releases hide the
     * overlay while visible.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (getVisibility() == VISIBLE) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (getVisibility() == VISIBLE) {
            hide()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        // Focus is re-requested when the window regains focus, so keys keep reaching the overlay.
        if (hasWindowFocus && getVisibility() == VISIBLE) {
            requestFocus()
        }
    }

    /**
     * Children, including the bubble, are drawn here after onDraw, so they sit on top of the dim
     * layer and ring.
     */
    public override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
    }
}
