/*
 * Calls onSecondaryPress for every pointer event seen while the secondary button is down.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.SecondaryPressDetector4(onSecondaryPress: () -> Unit) {
    awaitPointerEventScope {
        awaitSecondaryPress(onSecondaryPress)
    }
}
