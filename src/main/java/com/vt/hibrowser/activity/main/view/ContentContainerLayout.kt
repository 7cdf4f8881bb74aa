package com.vt.hibrowser.activity.main.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Holds the web content below the top bars: its top padding follows the height the bars take.
 */
class ContentContainerLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun setTopBarHeight(height: Int) {
        if (paddingTop != height) {
            setPadding(paddingLeft, height, paddingRight, paddingBottom)
        }
    }
}
