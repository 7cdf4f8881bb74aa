/*
 * Builds a centred, rounded, dark card in code, holding a microphone icon above a white line of
 * text, and lays it over the area this view covers. Binding keeps both child views so callers can
 * update them without lookups, and setResultText replaces the text. maxRms and minRms only hold
 * values that callers write; this class never reads them.
 */
package com.vt.hibrowser.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Overlay shown while the in-app recognizer listens: a microphone whose tint follows the sound
 * level and the text recognized so far.
 */
class VoiceResultsView(context: Context) : FrameLayout(context) {

    class Binding(val icon: ImageView, val text: TextView)

    val binding: Binding

    /** Loudest and quietest level of this session, for scaling the tint. */
    var maxRms = 0f
    var minRms = 0f

    init {
        // Sizes are in dp multiplied by density: at density 2 the icon is 128 px square and the
        // padding is 48 px.
        val density = resources.displayMetrics.density
        val icon = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_btn_speak_now)
            layoutParams = LinearLayout.LayoutParams((64 * density).toInt(), (64 * density).toInt())
        }
        val text = TextView(context).apply {
            setTextColor(Color.WHITE)
            textSize = 20f
            gravity = Gravity.CENTER
        }
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            val pad = (24 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                // Alpha 230 of 255 leaves the card slightly see-through.
                setColor(Color.argb(230, 30, 30, 30))
                cornerRadius = 16 * density
            }
            addView(icon)
            addView(text)
        }
        addView(card, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        binding = Binding(icon, text)
    }

    fun setResultText(result: String) {
        binding.text.text = result
    }
}
