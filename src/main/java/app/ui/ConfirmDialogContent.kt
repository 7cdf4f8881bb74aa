package app.ui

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
        UserAgentItem(titleRes, message, flag, onAction, composer, updateChangedFlags(changedFlags or 1))
    }
}
