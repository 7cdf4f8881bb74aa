/*
 * Draws the body of a confirmation dialog as a Compose column, using only the state, focus
 * requesters and callbacks passed to the constructor. The two buttons come from
 * DeleteAllConfirmDialogs extension functions called inside the row's scope. Each button writes
 * its own MutableState when its focus changes, and because those states are read during
 * composition, the buttons redraw whenever focus moves. The cancel button only dismisses, while
 * the confirm button's click runs a remembered SequentialAction built from onDismiss and
 * onConfirm.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Body of the delete-all confirmation dialog: a title, a message and a row
 * holding the two dialog buttons.
 */
class DeleteAllConfirmContent(
    private val flags: Int,
    private val fieldState: androidx.compose.runtime.MutableState<Boolean>,
    private val buttonState: androidx.compose.runtime.MutableState<Boolean>,
    private val fieldFocus: androidx.compose.ui.focus.FocusRequester,
    private val buttonFocus: androidx.compose.ui.focus.FocusRequester,
    private val title: String,
    private val message: String,
    private val fieldHint: String,
    private val buttonLabel: String,
    private val onConfirm: () -> Unit,
    private val onDismiss: () -> Unit,
    private val fieldEnabled: Boolean,
    private val buttonEnabled: Boolean,
) {

    /**
     * Calling the instance inside a composable scope emits the layout. It keeps no state of its
     * own beyond the caller's MutableState objects, so the caller must hold those across
     * recompositions.
     */
    @Composable
    operator fun invoke() {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
        ) {
            androidx.compose.material3.Text(
                text = title,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
            )
            androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))
            // The message is centered and capped at six lines of 22sp each, so longer text ends in
            // an ellipsis instead of making the dialog taller.
            androidx.compose.material3.Text(
                text = message,
                color = Color.White.copy(alpha = 0.8f),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 6,
                modifier = Modifier.fillMaxWidth(),
                lineHeight = 22.sp
            )
            app.ui.VerticalSpacer(24f, modifier = Modifier)
            androidx.compose.foundation.layout.Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
                verticalAlignment = androidx.compose.ui.Alignment.Top
            ) {
                // Reading fieldState.value here subscribes this composition, so a write from
                // onFocus redraws the row. Both buttons get this RowScope.
                with(DeleteAllConfirmDialogs) {
                    // The cancel button is driven by the field-named state, focus requester and
                    // fieldEnabled flag, and its click only calls onDismiss.
                    cancelButton(
                        label = fieldHint,
                        selected = fieldState.value,
                        focus = fieldFocus,
                        isPressed = fieldEnabled,
                        onFocus = { fieldState.value = it.isFocused },
                        onClick = onDismiss
                    )
                }
                with(DeleteAllConfirmDialogs) {
                    // Because the action is remembered with both callbacks as keys, one
                    // SequentialAction is kept across recompositions, and a new one is built only
                    // when onDismiss or onConfirm changes identity. Here enabled comes from
                    // fieldEnabled, while isPressed takes buttonEnabled.
                    confirmButton(
                        label = buttonLabel,
                        selected = buttonState.value,
                        isPressed = buttonEnabled,
                        focus = buttonFocus,
                        enabled = fieldEnabled,
                        onFocus = { buttonState.value = it.isFocused },
                        onClick = remember(onDismiss, onConfirm) { app.ui.SequentialAction(onDismiss, onConfirm) }
                    )
                }
            }
        }
    }
}
