/*
 * Building blocks of the download confirmation dialog: a backdrop tap handler, a D-pad key handler
 * and the cancel and download button row. ActionButtons keeps one remembered focus flag per
 * button, passes it to DialogActionButton for the colours and forwards each focus change to the
 * caller. The key handler reads focus through the caller's lambdas and moves it with the same
 * FocusRequesters that the row attaches, so both must be given the same requesters. For an
 * unsupported file the download button gets no requester, and the key handler never moves focus
 * toward it.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vt.hibrowser.R

/** A tap on the dimmed backdrop of a dialog calls [onDismiss]. */
suspend fun PointerInputScope.detectOutsideTap(onDismiss: () -> Unit) {
    // detectTapGestures keeps waiting for gestures until the pointer input block is cancelled, so
    // this call suspends for as long as the backdrop is composed and calls onDismiss on every
    // completed tap.
    detectTapGestures(onTap = { onDismiss() })
}

/**
 * D-pad handling of the download confirmation: left and right (mirrored for RTL) move between
 * cancel and confirm; confirm is only reachable for a supported file.
 */
fun handleDialogKeyboardInput(
    event: KeyEvent,
    isRtl: Boolean,
    isSupportedFile: Boolean,
    confirmFocusRequester: FocusRequester,
    cancelFocusRequester: FocusRequester,
    cancelFocused: () -> Boolean,
    confirmFocused: () -> Boolean
): Boolean {
    // Key-up and other event types return false, so they stay unconsumed and reach the next
    // handler.
    if (event.type != KeyEventType.KeyDown) return false
    // In RTL the row is mirrored and confirm sits on the left, so with isRtl true DirectionLeft
    // moves from cancel to confirm and DirectionRight moves back.
    val towardConfirm = if (isRtl) Key.DirectionLeft else Key.DirectionRight
    val towardCancel = if (isRtl) Key.DirectionRight else Key.DirectionLeft
    return when {
        // The file check also keeps focus from being sent to the download button's requester,
        // which ActionButtons does not attach for an unsupported file.
        event.key == towardConfirm && cancelFocused() && isSupportedFile -> {
            confirmFocusRequester.requestFocus()
            true
        }
        event.key == towardCancel && confirmFocused() -> {
            cancelFocusRequester.requestFocus()
            true
        }
        else -> false
    }
}

/** A dialog button that is white while focused. */
@Composable
fun DialogActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    focused: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    enabled: Boolean = true
) {
    // The colour follows only the focused argument, not the button's own focus; a disabled button
    // uses the grey pair at half alpha whatever focused says.
    Button(
        onClick = onClick,
        modifier = modifier
            .height(44.dp)
            .onFocusChanged { onFocusChanged(it.isFocused) },
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (focused) DialogColors.primaryContainer else DialogColors.neutralContainer,
            contentColor = if (focused) DialogColors.primaryContent else DialogColors.neutralContent,
            disabledContainerColor = DialogColors.neutralContainer.copy(alpha = 0.5f),
            disabledContentColor = DialogColors.neutralContent.copy(alpha = 0.5f)
        )
    ) {
        Text(text = text, fontSize = 16.sp, fontWeight = FontWeight.Medium)
    }
}

/**
 * Cancel and download buttons of the download confirmation, cancel first (the row mirrors itself
 * for RTL). Download is only enabled, and only takes focus, for a supported file.
 */
@Composable
fun ActionButtons(
    isRtl: Boolean,
    isSupportedFile: Boolean,
    onCancel: () -> Unit,
    cancelFocusRequester: FocusRequester,
    onCancelFocusChanged: (Boolean) -> Unit,
    onConfirm: () -> Unit,
    confirmFocusRequester: FocusRequester,
    onConfirmFocusChanged: (Boolean) -> Unit
) {
    var cancelFocused by remember { mutableStateOf(false) }
    var confirmFocused by remember { mutableStateOf(false) }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        DialogActionButton(
            stringResource(R.string.cancel),
            onCancel,
            Modifier
                .weight(1f)
                .focusRequester(cancelFocusRequester),
            cancelFocused,
            { cancelFocused = it; onCancelFocusChanged(it) }
        )
        // For an unsupported file the download button is disabled, its click does nothing, it
        // attaches no requester, it shows as unfocused and it does not report focus changes to the
        // caller.
        DialogActionButton(
            stringResource(R.string.download),
            if (isSupportedFile) onConfirm else ({}),
            Modifier
                .weight(1f)
                .then(if (isSupportedFile) Modifier.focusRequester(confirmFocusRequester) else Modifier),
            confirmFocused && isSupportedFile,
            { confirmFocused = it; if (isSupportedFile) onConfirmFocusChanged(it) },
            isSupportedFile
        )
    }
}
