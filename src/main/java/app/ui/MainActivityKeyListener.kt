/*
 * Key listener for the main activity that handles BACK and consumes D-pad left and right, so the
 * view does no further processing of those keys.
 */
package app.ui

import android.view.KeyEvent
import android.view.View
import com.vt.hibrowser.activity.main.MainActivity

class MainActivityKeyListener(private val activity: MainActivity) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Every other key returns false and goes through normal handling.
        var handled = false

        // BACK acts on key up; BACK and D-pad left/right are consumed.
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                // The DOWN event is consumed too, without calling handleBackKey, so one press
                // triggers one back action.
                if (event.action == KeyEvent.ACTION_UP) activity.handleBackKey()
                handled = true
            }
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT -> {
                handled = true
            }
        }
        return handled
    }
}
