package app.ui

import androidx.compose.runtime.Composable

/** A composable slot that shows nothing, such as a text field's placeholder. */
class EmptyContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
    }

    companion object {
        val instance = EmptyContent()
    }
}
