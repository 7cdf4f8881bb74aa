/*
 * Shows or hides the soft keyboard, preferring the host view's insets controller with type mask 8.
 */
package app.ui

import android.view.View
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.view.ViewCompat

/**
 * Shows or hides the soft keyboard through the view's insets controller,
 * using [keyboardController] as the fallback.
 */
suspend fun KeyboardVisibilityToggle(
    visible: Boolean,
    hostView: View?,
    keyboardController: SoftwareKeyboardController?
) {
    if (visible) {
        try {
            // Showing falls back to keyboardController only when there is no view or no insets
            // controller, or when the lookup or show throws.
            val insetsController = hostView?.let { ViewCompat.getWindowInsetsController(it) }
            if (insetsController != null) {
                insetsController.show(8)
            } else {
                keyboardController?.show()
            }
        } catch (e: Exception) {
            keyboardController?.show()
        }
    } else {
        try {
            val insetsController = hostView?.let { ViewCompat.getWindowInsetsController(it) }
            if (insetsController != null) {
                insetsController.hide(8)
            }
        } catch (e: Exception) {
        }
        // Hiding always also goes through keyboardController, after any insets hide, whose
        // exceptions are swallowed.
        keyboardController?.hide()
    }
}
