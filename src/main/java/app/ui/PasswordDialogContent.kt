/*
 * Adapts stored password-dialog arguments into a composable lambda that renders them.
 */
package app.ui

import androidx.compose.runtime.Composable

class PasswordDialogContent(
    private val password: String,
    private val onDismiss: () -> Unit,
    private val onPasswordChange: (String) -> Unit,
    private val enabled: Boolean
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Argument order differs from the constructor: onPasswordChange comes before onDismiss.
        PasswordDialogContent(password, onPasswordChange, onDismiss, enabled)
    }
}
