package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * DPAD Left/Right between the two buttons of [ChooseDialogContent]. The first (left) button is on
 * the right in a right-to-left layout, so the arrows are swapped there. Only key-down of the two
 * arrows is consumed.
 */
class KeyEventHandler(
    private val isRtl: Boolean,
    private val secondRequester: FocusRequester,
    private val firstRequester: FocusRequester,
    private val firstFocused: MutableState<Boolean>,
    private val secondFocused: MutableState<Boolean>,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        val towardsFirst = when (event.key) {
            Key.DirectionLeft -> !isRtl
            Key.DirectionRight -> isRtl
            else -> return false
        }
        try {
            if (towardsFirst && !firstFocused.value) firstRequester.requestFocus()
            if (!towardsFirst && !secondFocused.value) secondRequester.requestFocus()
        } catch (_: IllegalStateException) {
            // A button that is not attached yet keeps focus where it is.
        }
        return true
    }

    companion object {
        /** True for the remote's Back key going down. */
        fun isBackKey600(event: KeyEvent): Boolean =
            event.key == Key.Back && event.type == KeyEventType.KeyDown
    }
}

/**
 * Body of [ChooseDialogContent]: the message, then the two buttons side by side. The focused
 * button is drawn as the primary one.
 */
@Composable
fun CardContent(
    description: String,
    leftButtonText: String,
    onLeftButtonClick: () -> Unit,
    leftRequester: FocusRequester,
    leftFocused: MutableState<Boolean>,
    rightButtonText: String,
    onRightButtonClick: () -> Unit,
    rightRequester: FocusRequester,
    rightFocused: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = description,
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth(),
        )
        Spacer(Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            DialogButton(
                text = leftButtonText,
                onClick = onLeftButtonClick,
                modifier = Modifier.weight(1f).focusRequester(leftRequester),
                isPrimary = leftFocused.value,
                onFocusChanged = { leftFocused.value = it },
            )
            DialogButton(
                text = rightButtonText,
                onClick = onRightButtonClick,
                modifier = Modifier.weight(1f).focusRequester(rightRequester),
                isPrimary = rightFocused.value,
                onFocusChanged = { rightFocused.value = it },
            )
        }
    }
}
