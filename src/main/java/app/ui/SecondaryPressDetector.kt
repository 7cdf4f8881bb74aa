package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Detects a secondary button press of a pointer device.
 *
 * Waits for a pointer event that includes the secondary button and invokes the callback.
 * Intended as a [PointerInputScope] extension usage with pointerInput.
 */
suspend fun PointerInputScope.SecondaryPressDetector(
    onSecondaryPress: () -> Unit,
) = awaitPointerEventScope {
    // Handles only one press, because the loop below returns after the first secondary press.
    AwaitSecondaryPress(onSecondaryPress)
}
