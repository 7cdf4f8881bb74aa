package app.ui

import app.ui.CountdownState as DialogHolder

class DismissAction(private val store: DialogHolder,
    private val onConfirm: () -> Unit) : () -> Unit {    
    /**
     * isVisible is cleared before onConfirm runs, so onConfirm already sees the dialog as hidden.
     */
    override fun invoke() {
        store.isVisible.value = false
        onConfirm()
    }
}
