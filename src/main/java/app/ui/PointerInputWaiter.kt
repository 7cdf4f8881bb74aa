/*
 * Waits in a pointer input scope until a secondary button press, then runs the callback once.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope

class PointerInputWaiter(private val onSecondaryPress: () -> Unit) {
    suspend fun awaitSecondaryPress(scope: PointerInputScope) {
        scope.awaitPointerEventScope { with(SecondaryPressAwaiter(onSecondaryPress)) { await() } }
    }
}
