package app.ui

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
        QuestionSection(
            title,
            items,
            selectedIndex,
            onItemSelected,
            focusRequester,
            enabled,
            visible,
            composer,
            updateChangedFlags(changedFlags or 1),
            defaultFlags
        )
    }
}
