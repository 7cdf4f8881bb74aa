package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer handler of a full-screen overlay: a tap that no child took calls [onDismiss].
 */
class TapDismissHandler(
    private val onDismiss: () -> Unit,
    @Suppress("UNUSED_PARAMETER") unused: Any?
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { onDismiss() })
    }
}
