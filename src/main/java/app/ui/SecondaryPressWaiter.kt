/*
 * Opens a pointer event scope and waits there for one secondary-button press.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.SecondaryPressWaiter(onSecondaryPress: () -> Unit) =
    awaitPointerEventScope {
        PressAwaiter(onSecondaryPress)
    }
