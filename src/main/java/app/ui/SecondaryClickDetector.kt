package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope

/** Waits in a single pointer event scope for a secondary-button press. */
suspend fun PointerInputScope.detectSecondaryClick(
        onSecondaryPress: () -> Unit
    ) {
    // Returns after the first secondary press, so one call handles one press.
    awaitPointerEventScope {
        awaitSecondaryClick(onSecondaryPress)
    }
}
