/*
 * A RelativeLayout that keeps a checked flag and exposes it as Android's state_checked drawable
 * state, so state-list drawables on it can react. setChecked and toggle change the flag and then
 * call refreshDrawableState, which makes the framework call onCreateDrawableState, and that adds
 * the state while the flag is true.
 */
package com.vt.hibrowser.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.RelativeLayout
import androidx.compose.runtime.internal.StabilityInferred
import kotlin.jvm.JvmOverloads

// A container with checkable interface.
@StabilityInferred(parameters = 0)
class CheckableContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs), Checkable {
    private var checked = false

    override fun setChecked(checked: Boolean) {
        this.checked = checked
        refreshDrawableState()
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun toggle() {
        checked = !checked
        refreshDrawableState()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asking for one extra slot leaves room for mergeDrawableStates to append state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(
            android.R.attr.state_checked
        )
    }
}
