/*
 * Watches every pointer event in the initial pass, before child elements see it, and routes
 * secondary and primary presses by the enabled flag.
 */
package app.ui

import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed

suspend fun PointerInputScope.PointerInputEffect(
    viewModel: IptvViewModel,
    onSecondaryClick: () -> Unit,
    enabled: State<Boolean>,
) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            // A secondary press while enabled closes the menu and shows the channel list;
            // otherwise it calls onSecondaryClick.
            if (event.buttons.isSecondaryPressed) {
                if (enabled.value) {
                    viewModel.isMenuOpen.value = false
                    viewModel.showChannelList.value = true
                } else {
                    onSecondaryClick()
                }
            }
            // A primary press opens the menu only while disabled; no event is consumed.
            if (event.type == PointerEventType.Press && event.buttons.isPrimaryPressed && !enabled.value) {
                viewModel.showMenu()
            }
        }
    }
}
