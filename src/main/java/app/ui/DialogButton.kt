/*
 * Renders a 40dp-high Material 3 button with rounded corners and a one-line label, sized for
 * dialogs. An enabled primary button uses the primary container colour, content colour and
 * elevation. Every other case, including a disabled primary button, falls back to the neutral
 * values. The disabled look is derived from the neutral colours, and focus changes reach the
 * caller only while the button is enabled.
 */
package app.ui

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun DialogButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isPrimary: Boolean = false,
    onFocusChanged: (Boolean) -> Unit = NoOpBooleanCallback.Instance,
    isEnabled: Boolean = true,
    neutralContainerColor: Color = DialogColors.neutralContainer,
    primaryContainerColor: Color = DialogColors.primaryContainer,
    neutralContentColor: Color = DialogColors.neutralContent,
    primaryContentColor: Color = DialogColors.primaryContent,
    neutralElevation: Dp = 2.dp,
    primaryElevation: Dp = 6.dp
) {
    // Primary styling also needs isEnabled, so a disabled primary button gets neutral colours and
    // neutralElevation, though its label stays bold.
    val containerColor = if (isPrimary && isEnabled) {
        primaryContainerColor
    } else {
        neutralContainerColor
    }
    val contentColor = if (isPrimary && isEnabled) {
        primaryContentColor
    } else {
        neutralContentColor
    }
    // The disabled colours are always the neutral pair with lower alpha (0.3 for the container,
    // 0.5 for the content), whatever isPrimary is.
    val buttonColors = ButtonDefaults.buttonColors(
        containerColor = containerColor,
        contentColor = contentColor,
        disabledContainerColor = neutralContainerColor.copy(alpha = 0.3f),
        disabledContentColor = neutralContentColor.copy(alpha = 0.5f)
    )
    val elevation = if (isPrimary && isEnabled) {
        primaryElevation
    } else {
        neutralElevation
    }
    val shape = RoundedCornerShape(9.dp)
    Button(
        onClick = onClick,
        modifier = modifier
            .height(40.dp)
            .onFocusChanged { focusState ->
                if (isEnabled) {
                    // Focus events on a disabled button are dropped, so the callback never sees
                    // them.
                    onFocusChanged(focusState.isFocused)
                }
            }
            .focusable(isEnabled),
        enabled = isEnabled,
        shape = shape,
        colors = buttonColors,
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = elevation,
            disabledElevation = 0.dp
        )
    ) {
        // With softWrap off and maxLines 1, the label stays on one line; basicMarquee scrolls text
        // wider than the button instead of cutting it off.
        Text(
            text = text,
            modifier = Modifier.basicMarquee(),
            fontSize = 16.sp,
            fontWeight = if (isPrimary) FontWeight.Bold else FontWeight.Normal,
            overflow = TextOverflow.Visible,
            softWrap = false,
            maxLines = 1
        )
    }
}
