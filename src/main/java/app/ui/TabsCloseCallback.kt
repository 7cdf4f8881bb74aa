package app.ui

/**
 * The tabs list's "add" action: opens a new tab, then closes the tabs dialog.
 */
class TabsCloseCallback(
    private val onNewTab: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onNewTab()
        onDismiss()
    }
}
