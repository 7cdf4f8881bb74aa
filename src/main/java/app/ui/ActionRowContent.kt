package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// changedFlags carries the caller's recomposition flags; the Compose compiler handles them.
class ActionRowContent(
    private val scope: RowScope,
    private val enabled: Boolean,
    private val selected: Boolean,
    private val variant: Int,
    private val label: String,
    private val subtitle: String,
    private val onClick: () -> Unit,
    changedFlags: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The RowScope is captured at construction and used as RetryButton's receiver, since this
        // lambda has no receiver.
        scope.RetryButton(enabled, selected, variant, label, subtitle, onClick)
    }
}
