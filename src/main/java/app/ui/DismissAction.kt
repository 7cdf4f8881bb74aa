package app.ui

class DismissAction(private val store: DialogHolder,
    private val onConfirm: () -> Unit) : () -> Unit {    
    /**
     * isShowing is cleared before onConfirm runs, so onConfirm already sees the dialog as hidden.
     */
    override fun invoke() {
        store.isShowing.value = false
        onConfirm()
    }
}
