package app.ui

import android.view.View
import androidx.compose.ui.platform.SoftwareKeyboardController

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
            val insetsController = ViewInsets.controllerOf(hostView)
            // No insets controller, or one that throws, falls back to the keyboard controller.
            if (insetsController != null) {
                insetsController.impl.show(8)
            } else {
                keyboardController?.show()
            }
        } catch (e: Exception) {
            keyboardController?.show()
        }
    } else {
        try {
            val insetsController = ViewInsets.controllerOf(hostView)
            if (insetsController != null) {
                // Both values are the same, so hide mirrors show.
                insetsController.impl.hide(8)
            }
        } catch (e: Exception) {
        }
        // Called even after the insets path hides the keyboard.
        keyboardController?.hide()
    }
}
