/*
 * Wraps detectTapGestures for use inside a pointer input block, routing each tap and long press to
 * the matching constructor callback.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Detects taps and long presses.
 */
class TapGestureHandler(private val onLongPress: () -> Unit, private val onTap: () -> Unit) {
    suspend fun handle(scope: PointerInputScope) {
        scope.detectTapGestures(onTap = { onTap() }, onLongPress = { onLongPress() })
    }
}
