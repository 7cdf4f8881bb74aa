/*
 * Holds the dialog's state and callbacks so calling the wrapper shows DialogContent, which takes
 * them in a different order from this constructor.
 */
package app.ui

import androidx.compose.runtime.Composable

class DialogContentWrapper(
    private val enabled: Boolean,
    private val text: String,
    private val onTextChange: (String) -> Unit,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        DialogContent(text, onClick, onTextChange, enabled)
    }
}
