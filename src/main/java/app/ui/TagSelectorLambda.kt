// Uses the library's own internal members, which the compiler allows only with these suppressions.
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Lambda

/**
 * Re-runs QuestionSection with the captured arguments when its scope restarts. Bit 1 is OR-ed into
 * the changed flags so the call runs instead of being skipped.
 */
class TagSelectorLambda(
    val title: String,
    val items: List<String>,
    val selectedIndex: Int,
    val onItemSelected: (Int) -> Unit,
    val focusRequester: FocusRequester,
    val enabled: Boolean,
    val visible: Boolean,
    val changedFlags: Int,
    val defaultFlags: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Kotlin source cannot pass a composer to a composable itself, so the call runs in a composable
        // lambda (compiled to a (Composer, Int) -> Unit), invoked with the given composer and flags.
        // All parameters are passed, so the defaults mask has nothing to fill in.
        (@Composable { QuestionSection(
            title,
            items,
            selectedIndex,
            onItemSelected,
            focusRequester,
            enabled,
            visible
        ) } as (Composer, Int) -> Unit)(composer, updateChangedFlags(changedFlags or 1))
    }
}
