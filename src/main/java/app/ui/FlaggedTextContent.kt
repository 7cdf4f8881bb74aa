package app.ui

import androidx.compose.runtime.Composable

/**
 * Recomposition entry that calls LanguageItemRTL again with the captured arguments.
 */
class FlaggedTextContent(
    private val text: String,
    private val flags: Int,
    private val enabled: Boolean,
    private val selected: Boolean
) {
    @Composable
    operator fun invoke() {
        // Each recomposition rebuilds the item from the values captured when this object was
        // created.
        LanguageItemRTL(
            displayText = text,
            isRtl = enabled,
            isSelected = selected
        )
    }
}
