/*
 * Suspending pointer handler that hands the callback to SecondaryPressAwaiter's await.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.SecondaryPressDetector2(onSecondaryPress: () -> Unit) {
    awaitPointerEventScope {
        with(SecondaryPressAwaiter(onSecondaryPress)) { await() }
    }
}
