/*
 * Runnable that, for any nonzero rawReader, casts activity to MainActivity and requests focus on
 * the view found at the cursor's x position.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity
import java.util.Objects

class DeferredAction(private val activity: Any,private val rawReader: Int,private val byteSource: String) :
    Runnable {

    override fun run() {
        when(rawReader) {
            0->{
                Objects.requireNonNull(activity)
                throw NullPointerException()
            }
            else->{
                val mainActivity = activity as MainActivity
                // findViewAt may return null, and then no focus request is made.
                val dropDownWebView = mainActivity.findViewAt(mainActivity.vb.cursorView.cursorPosition.x)
                // 请求光标位置处视图的焦点
                dropDownWebView?.requestFocus()
            }

        }
    }
}
