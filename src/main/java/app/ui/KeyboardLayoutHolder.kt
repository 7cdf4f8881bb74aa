package app.ui

import android.view.View
import android.widget.FrameLayout

/**
 * What [ImeResizeListener] works on: the view it resizes when the on-screen keyboard shows or hides,
 * that view's layout params, and the visible height it last applied (0: none yet).
 */
class KeyboardLayoutHolder(
    val view: View?,
    val layoutParams: FrameLayout.LayoutParams?
) {
    var lastHeight: Int = 0
}
