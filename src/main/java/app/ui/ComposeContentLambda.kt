// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.compose.runtime.Composable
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
     * Kotlin source cannot pass a composer to a composable itself, so the call runs in a composable
     * lambda (compiled to a (Composer, Int) -> Unit), invoked with the given composer and flags.
     */
    override fun invoke(composer: Composer, ignored: Int) =
        (@Composable { UserAgentDialog(enabled, label, onValueChange, onClick) } as (Composer, Int) -> Unit)(
            composer,
            updateChangedFlags(changed or 1)
        )
}
