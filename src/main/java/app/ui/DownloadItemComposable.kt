package app.ui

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
        DownloadConfirmDialogContent(
            download,
            onPrimaryAction,
            onSecondaryAction,
            onTertiaryAction,
            composer,
            updateChangedFlags(changed or 1)
        )
    }
}
