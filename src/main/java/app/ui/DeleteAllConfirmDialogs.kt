/*
 * Builds a modal dialog that confirms deleting all playlists. Blank texts fall back to string
 * resources, and two remembered focus requesters and focus flags are created for the upper
 * (cancel-text) slot and the lower (button) slot. All of these go to DeleteAllConfirmContent
 * inside a rounded surface, and focus then moves to the lower slot. Two RowScope helpers draw the
 * cancel and confirm buttons, with colors that depend on selection and press state.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

object DeleteAllConfirmDialogs {

    /**
     * Every text parameter defaults to empty, so a caller can pass only the two callbacks;
     * fieldEnabled and buttonEnabled go unchanged to the content.
     */
    @Composable
    fun deleteAllConfirmDialog(
        title: String = "",
        message: String = "",
        buttonLabel: String = "",
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
        fieldEnabled: Boolean = false,
        buttonEnabled: Boolean = false,
    ) {
        // ifBlank treats empty and whitespace-only input alike, so a title of "  " still shows the
        // resource title; the next lines use the same fallback.
        val titleText = title.ifBlank { stringResource(AppStrings.iptv_delete_all_playlists_title) }
        val messageText = message.ifBlank { stringResource(AppStrings.iptv_delete_all_playlists_message) }
        val cancelText = stringResource(AppStrings.cancel)
        val confirmText = buttonLabel.ifBlank { stringResource(AppStrings.dialog_Delete_all_btn) }

        // The requesters and flags are remembered so they survive recomposition; the flags are
        // MutableState objects passed to the content as its field and button state.
        val focusUp = remember { FocusRequester() }
        val focusDown = remember { FocusRequester() }
        var upFocused = remember { mutableStateOf(false) }
        var downFocused = remember { mutableStateOf(false) }

        // A back press and a tap outside the dialog both call onDismiss.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
            )
        ) {
            // The pointer handler is keyed on Unit, so it is not restarted on recomposition and
            // keeps the onDismiss captured when the surface is first composed.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .pointerInput(Unit) { awaitSecondaryPress(onDismiss) }
                    .padding(16.dp),
                shape = RoundedCornerShape(16.dp),
                color = AppColors.dialogBackground
            ) {
                // flags = 0 passes no changed bits, and the returned value is invoked at once,
                // with no arguments, within this composable.
                DeleteAllConfirmContent(
                    flags = 0,
                    title = titleText,
                    message = messageText,
                    fieldHint = cancelText,
                    fieldFocus = focusUp,
                    fieldEnabled = fieldEnabled,
                    fieldState = upFocused,
                    onConfirm = onConfirm,
                    buttonLabel = confirmText,
                    buttonEnabled = buttonEnabled,
                    buttonFocus = focusDown,
                    buttonState = downFocused,
                    onDismiss = onDismiss,
                )()
            }
            // Runs once when the dialog's content is first composed, which attaches the button
            // slot's requester, and gives it the initial focus.
            LaunchedEffect(Unit) {
                focusDown.requestFocus()
            }
        }
    }

    @Composable
    fun RowScope.cancelButton(label: String, selected: Boolean, focus: FocusRequester, isPressed: Boolean, onFocus: (FocusState) -> Unit, onClick: () -> Unit) {
        // A selected button is white with black text; otherwise it uses the app button color with
        // white text, whatever isPressed is.
        val bg = if (selected) Color.White else AppColors.buttonBackground
        val txt = if (selected) Color.Black else Color.White
        Button(
            modifier = Modifier.weight(1f).focusRequester(focus).onFocusChanged(onFocus),
                colors = ButtonDefaults.buttonColors(containerColor = bg, contentColor = txt),
            onClick = onClick,
            shape = RoundedCornerShape(8.dp)
        ) { ButtonLabelContent(isPressed, label) }
    }

    @Composable
    fun RowScope.confirmButton(label: String, selected: Boolean, isPressed: Boolean, focus: FocusRequester, enabled: Boolean, onFocus: (FocusState) -> Unit, onClick: () -> Unit) {
        // Selection wins over press: a selected button is white, and an unselected one uses the
        // button color when pressed and red when not; for example, selected=false and
        // isPressed=false gives Red.
        val bg = if (isPressed) if (selected) Color.White else AppColors.buttonBackground else if (selected) Color.White else Color.Red
        val txt = if (selected) Color.Black else Color.White
        // This color pair and the enabled flag are read only by ConfirmButtonContent.
        val colors = ButtonColorPair(bg, txt )
        Button(
            modifier = Modifier.weight(1f).focusRequester(focus).onFocusChanged(onFocus),
            colors = ButtonDefaults.buttonColors(containerColor = bg, contentColor = txt),
            onClick = onClick, shape = RoundedCornerShape(8.dp)
        ) { ConfirmButtonContent(colors, enabled, label) }
    }
}
