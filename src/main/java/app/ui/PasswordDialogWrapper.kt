/*
 * Holds dialog state, title and message, then renders ErrorInfoSection with them whenever invoked
 * as a composable.
 */
package app.ui

import androidx.compose.runtime.Composable

class PasswordDialogWrapper(
    private val dialogState: PasswordDialogState,
    private val title: String,
    private val message: String
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        ErrorInfoSection(dialogState, title, message)
    }
}
