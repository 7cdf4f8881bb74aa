// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class ConfirmDialogContent(
    private val titleRes: Int,
    private val message: String,
    private val flag: Boolean,
    private val onAction: (Int) -> Unit,
    private val changedFlags: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed argument is ignored; the stored flags get their lowest bit set before being
        // passed on.
        // Kotlin source cannot pass a composer to a composable itself, so the call runs in a composable
        // lambda (compiled to a (Composer, Int) -> Unit), invoked with the given composer and flags.
        (@Composable { UserAgentItem(titleRes, message, flag, onAction) } as (Composer, Int) -> Unit)(composer, updateChangedFlags(changedFlags or 1))
    }
}
