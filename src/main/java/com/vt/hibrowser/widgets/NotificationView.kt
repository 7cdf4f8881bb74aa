/*
 * Shows a message with an icon in the bottom-right corner of a RelativeLayout and removes it a few
 * seconds later. Launcher.show builds and attaches the view and records it in the companion's
 * current, and each view schedules its own hide, which animates it out and detaches it.
 * onDetachedFromWindow clears current only when current still refers to this view, so a newer
 * notification is not lost.
 */
package com.vt.hibrowser.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import app.ui.LayoutIds
import app.ui.ViewBindings
import app.ui.ViewIds
import app.ui.ViewNotificationBinding
import kotlin.jvm.JvmOverloads

@StabilityInferred(parameters = 0)
open class NotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val binding: ViewNotificationBinding

    init {
        val root = LayoutInflater.from(context).inflate(LayoutIds.view_notification, this, false)
        addView(root)
        // Holds the id of the view that is looked up last, for the error message.
        var id = ViewIds.ivIcon
        val icon = ViewBindings.findChildViewById(id, root) as ImageView?
        var message: TextView? = null
        // The message is looked up only after the icon is found, so id names the first missing
        // view in the error.
        if (icon != null) {
            id = ViewIds.tvMessage
            message = ViewBindings.findChildViewById(id, root) as TextView?
        }
        if (icon == null || message == null) {
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        binding = ViewNotificationBinding(root as LinearLayout, icon, message)
    }

    fun setIcon(icon: Int) {
        binding.icon.setImageResource(icon)
    }

    fun setMessage(text: String) {
        binding.message.text = text
    }

    fun hide() {
        // Fades out while sliding down by the view's own height over 500 ms, then removes the view
        // from its parent, which can clear current through onDetachedFromWindow.
        animate()
            .alpha(0f)
            .translationY(height.toFloat())
            .setDuration(500)
            .withEndAction { parent.let {
                if (it is ViewGroup) {
                    it.removeView(this)
                }
            } }
            .start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (current === this) {
            current = null
        }
    }

    object Launcher {
        @JvmStatic
        fun show(parent: RelativeLayout, icon: Int, message: String) {
            val ret = NotificationView(parent.context).also {
                it.setIcon(icon)
                it.setMessage(message)

                val params = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                parent.addView(it, params)
            }

            val it = current
            // If an older notification is still on screen, it is removed at once and the new one
            // appears at full alpha without fading in. Otherwise the new one fades in over 500 ms.
            // Either way it hides 3000 ms after it becomes fully visible.
            if (it?.isAttachedToWindow == true) {
                it.parent?.let { parent ->
                    if (parent is ViewGroup)
                        parent.removeView(it)
                }

                ret.postDelayed({ ret.hide() }, 3000)
            } else {
                ret.alpha = 0f
                ret.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .withEndAction {
                        ret.postDelayed({ ret.hide() }, 3000)
                    }.start()
            }

            current = ret
        }
    }

    companion object {
        var current: NotificationView? = null
    }
}
