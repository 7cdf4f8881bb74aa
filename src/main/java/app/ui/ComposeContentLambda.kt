package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Calls [UserAgentDialog] again with the captured arguments when its recompose scope restarts.
 */
class ComposeContentLambda(
    val changed: Int,
    val label: String,
    val onClick: () -> Unit,
    val onValueChange: (Int) -> Unit,
    val enabled: Boolean
) : (Composer, Int) -> Unit {
    /**
     * The low bit of changed is always set before the restart, and the incoming Int is ignored.
     */
    override fun invoke(composer: Composer, ignored: Int) =
        UserAgentDialog(
            updateChangedFlags(changed or 1),
            composer,
            label,
            onClick,
            onValueChange,
            enabled
        )
}
