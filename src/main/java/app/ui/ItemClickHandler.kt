package app.ui

/**
 * Click on a user-agent row, as in [UserAgentList]: reports the chosen index, then closes the
 * dialog.
 */
class ItemClickHandler(
    private val onSelect: (Int) -> Unit,
    private val onDismiss: () -> Unit
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onSelect(index)
        onDismiss()
    }
}
