// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.compose.runtime.Composable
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
        // Kotlin source cannot pass a composer to a composable itself, so the call runs in a composable
        // lambda (compiled to a (Composer, Int) -> Unit), invoked with the given composer and flags.
        // Both parameters are passed, so the defaults mask has nothing to fill in.
        (@Composable { ChangelogItem(title, enabled) } as (Composer, Int) -> Unit)(composer, updateChangedFlags(changed or 1))
    }
}
