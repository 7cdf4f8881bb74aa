// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.vt.hibrowser.model.Download

class DownloadItemComposable(
    private val download: Download,
    private val onPrimaryAction: () -> Unit,
    private val onSecondaryAction: () -> Unit,
    private val onTertiaryAction: () -> Unit,
    private val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // Bit 0 forces recomposition. The incoming force argument is ignored and the captured
        // changed flags are reused.
        // Kotlin source cannot pass a composer to a composable itself, so the call runs in a composable
        // lambda (compiled to a (Composer, Int) -> Unit), invoked with the given composer and flags.
        (@Composable { DownloadConfirmDialogContent(
            download,
            onPrimaryAction,
            onSecondaryAction,
            onTertiaryAction
        ) } as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
    }
}
