package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** Background and text colour of the delete-all dialog's confirm button. */
class ButtonColorPair(val background: Color, val content: Color)

/** Label of the delete-all dialog's cancel button; the button gives its text colour. */
@Composable
fun ButtonLabelContent(isPressed: Boolean, label: String) {
    Text(text = label, maxLines = 1)
}

/** Label of the delete-all dialog's confirm button, in the pair's text colour. */
@Composable
fun ConfirmButtonContent(colors: ButtonColorPair, enabled: Boolean, label: String) {
    Text(text = label, color = colors.content, maxLines = 1)
}
