package app.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer handler of a dialog's background: a tap that no child took dismisses the dialog.
 */
class DismissOnTapHandler(private val onDismiss: () -> Unit) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.awaitEachGesture {
            awaitFirstDown(requireUnconsumed = true)
            val up = waitForUpOrCancellation()
            if (up != null && !up.isConsumed) onDismiss()
        }
    }
}
