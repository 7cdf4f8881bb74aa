package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

class SettingsDialogContent(
    private val changed: Int,
    private val title: String,
    private val onDismiss: () -> Unit,
    private val onToggle: (Boolean) -> Unit,
    private val enabled: Boolean
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changedFlags: Int) {
        // Skips only when the flags report no change and the composer allows skipping.
        if (changedFlags and 0xb == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Start and end are each guarded by isTraceInProgress, so events are recorded only
            // while tracing.
            if (isTraceInProgress()) {
                traceEventStart(
                    1783688863, changedFlags, -1,
                    "com.vt.hibrowser.activity.downloads.DownloadSettingsDialog.<anonymous>.<anonymous>.<anonymous> (DownloadSettingsDialog.kt:112)"
                )
            }
            // Pass on the caller's change flags for the forwarded arguments
            val flags = changed shr 3
            // For example, changed 0x18 shifts to 0x3, and the masks keep bits 1 to 12, giving
            // 0x2.
            // Kotlin source cannot pass a composer to a composable itself, so the call runs in a
            // composable lambda (compiled to a (Composer, Int) -> Unit) given the composer and flags.
            (@Composable {
                DownloadSettingsDialogContent(
                    downloadFolder = title,
                    onDownloadFolderClick = onDismiss,
                    onApkAutoInstallChanged = onToggle,
                    apkAutoInstall = enabled
                )
            } as (Composer, Int) -> Unit)(
                composer,
                flags and 0xe or (flags and 0x70) or (flags and 0x380) or (flags and 0x1c00)
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
