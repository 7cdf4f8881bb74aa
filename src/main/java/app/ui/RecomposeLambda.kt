package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

// Restarts ChangelogItem with the captured arguments on recomposition.
class RecomposeLambda(
    private val title: String,
    private val changed: Int,
    private val defaults: Int,
    private val enabled: Boolean
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, force: Int) {
        // OR-ing 1 into changed forces the restarted ChangelogItem to recompose instead of
        // skipping.
        ChangelogItem(title, enabled, composer, updateChangedFlags(changed or 1), defaults)
    }
}
