/*
 * A LinearLayout that treats its direct children as mutually exclusive segments: the child whose
 * id equals checkedId is activated and all others are deactivated. Construction reads the starting
 * checked id and two corner radii from XML, then installs an internal hierarchy listener that
 * gives each new child an id when it has none and a click listener that writes checkedId. Setting
 * checkedId, adding a child and finishing inflation all rerun updateSegments, which refreshes
 * activation and rounds the outer corners of the first and last segments. Hierarchy listeners from
 * callers are stored and forwarded to, never installed.
 */
package com.allania.segmentedbutton

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.ui.Styleables

open class SegmentedButton : LinearLayout {
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, Styleables.SegmentedButton)
            // Goes through the checkedId setter, so updateSegments runs here, but no children
            // exist yet and no checked-change listener is set.
            checkedId =
                typedArray.getResourceId(Styleables.SegmentedButton_checkedButton, View.NO_ID)
            // The attribute is read as a plain float and treated as dp, so the default 10 becomes
            // 20 px on a display with density 2.0.
            cornerRadiusX = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                typedArray.getFloat(Styleables.SegmentedButton_cornerRadiusX, 10f),
                context.resources.displayMetrics
            )
            cornerRadiusY = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                typedArray.getFloat(Styleables.SegmentedButton_cornerRadiusY, 10f),
                context.resources.displayMetrics
            )
            typedArray.recycle()
        }
        // Must call super because the override below only records the listener; without this line
        // no child would get a click listener.
        super.setOnHierarchyChangeListener(hierarchyListener)
    }

    /**
     * Stays 0 when the view is built without attributes, so segments then keep square corners.
     */
    private var cornerRadiusX = 0f
    private var cornerRadiusY = 0f

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        // super.addView fires onChildViewAdded first, so the child already has an id and click
        // listener when segments are restyled.
        updateSegments()
    }

    private val clickListener = ClickListener()
    private val hierarchyListener = HierarchyListener()

    private var delegateHierarchyListener: OnHierarchyChangeListener? = null

    /**
     * Added children always receive an id, so NO_ID activates no segment.
     */
    var checkedId: Int = View.NO_ID
        set(value) {
            field = value
            updateSegments()
            // Runs on every assignment, including clicks on the segment that is already checked,
            // so listeners may see the same id repeatedly.
            checkedChangeListener?.let {
                it.onCheckedChanged(field)
            }
        }

    // Update the styles of all the segments (buttons)
    private fun updateSegments() {
        val childCount = childCount
        for (i in 0 until childCount) {
            val segment = getChildAt(i)
            // The activated flag is what a StateListDrawable background can use to pick its
            // checked or unchecked look.
            segment.isActivated = segment.id == checkedId
            applySegmentCornerRadius(i, childCount)
        }
    }

    /**
     * GradientDrawable radii come as eight values, an x and y pair for each corner in the order
     * top-left, top-right, bottom-right, bottom-left. With one child, index 0 is both first and
     * last; the first branch wins, so only the left corners (horizontal) or top corners (vertical)
     * are rounded.
     */
    private fun applySegmentCornerRadius(i: Int, childCount: Int) {
        val child = getChildAt(i)
        val isFirstSegment = i == 0
        val isLastSegment = i == childCount - 1

        // Check if segment has background
        child.background?.let { background ->
            // Check if it's a StateListDrawable
            if (background is StateListDrawable) {
                // Get the current drawable (e.g., selected or unselected state)
                val currentState = background.mutate().current
                // Only a GradientDrawable chosen for the current state is reshaped; other
                // backgrounds are left untouched.
                if (currentState is GradientDrawable) {
                    // Apply the corner radius based on orientation of the layout
                    val cornerRadii = if (orientation == HORIZONTAL) {
                        when {
                            isFirstSegment -> floatArrayOf(
                                cornerRadiusX,
                                cornerRadiusY,
                                0f,
                                0f,
                                0f,
                                0f,
                                cornerRadiusX,
                                cornerRadiusY
                            ) // Top-left and bottom-left
                            isLastSegment -> floatArrayOf(
                                0f,
                                0f,
                                cornerRadiusX,
                                cornerRadiusY,
                                cornerRadiusX,
                                cornerRadiusY,
                                0f,
                                0f
                            ) // Top-right and bottom-right
                            else -> floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                0f
                            ) // No rounding for middle segments
                        }

                    } else {
                        when {
                            isFirstSegment -> floatArrayOf(
                                cornerRadiusX,
                                cornerRadiusY,
                                cornerRadiusX,
                                cornerRadiusY,
                                0f,
                                0f,
                                0f,
                                0f,
                            ) // Top-left and top-right
                            isLastSegment -> floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f,
                                cornerRadiusX,
                                cornerRadiusY,
                                cornerRadiusX,
                                cornerRadiusY
                            ) // Bottom-right and bottom-left
                            else -> floatArrayOf(
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                                0f,
                            ) // No rounding for middle segments
                        }
                    }
                    // For example, a horizontal layout with three children gives index 2 the array
                    // (0, 0, rx, ry, rx, ry, 0, 0), rounding only its right side.
                    currentState.cornerRadii = cornerRadii
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateSegments()
    }

    /**
     * Keeps the internal listener in place while still letting callers observe child changes
     * through forwarding.
     */
    override fun setOnHierarchyChangeListener(listener: OnHierarchyChangeListener?) {
        delegateHierarchyListener = listener
    }

    var checkedChangeListener: CheckedChangeListener? = null

    interface CheckedChangeListener {
        fun onCheckedChanged(checkedId: Int)
    }

    //region Listeners
    private inner class ClickListener : OnClickListener {
        override fun onClick(v: View) {
            // Routes clicks through the setter, which restyles segments and notifies
            // checkedChangeListener.
            checkedId = v.id
        }
    }

    private inner class HierarchyListener : OnHierarchyChangeListener {
        override fun onChildViewAdded(parent: View?, child: View) {
            // The identity check limits id assignment and click handling to direct children; the
            // event is forwarded to the delegate in every case.
            if (parent === this@SegmentedButton) {
                if (child.id == View.NO_ID) {
                    // A generated id lets the clicked child be told apart and matched against
                    // checkedId.
                    child.id = View.generateViewId()
                }
                child.setOnClickListener(clickListener)
            }
            delegateHierarchyListener?.onChildViewAdded(parent, child)
        }

        override fun onChildViewRemoved(parent: View?, child: View?) {
            if (parent === this@SegmentedButton) {
                // Clears the click handler so a removed view no longer changes this group's
                // checkedId.
                child?.setOnClickListener(null)
            }
            delegateHierarchyListener?.onChildViewRemoved(parent, child)
        }
    }
    //endregion

    companion object {
        const val DEFAULT_ID = 0
    }
}
