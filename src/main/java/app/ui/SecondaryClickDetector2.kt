/*
 * Waits on the Initial pass, before child handlers see the event, for the first pointer event with
 * the secondary button held, then calls onSecondaryClick once and stops listening.
 */
package app.ui

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun PointerInputScope.SecondaryClickDetector2(onSecondaryClick: () -> Unit) {
  awaitPointerEventScope {
    while (true) {
      val event = awaitPointerEvent(PointerEventPass.Initial)
      if (event.buttons.isSecondaryPressed) {
        onSecondaryClick()
        break
      }
    }
  }
}
