/*
 * Registers a SavedStateHandle's provider under a key and observes a lifecycle, so the binder can
 * be attached only once until that lifecycle is destroyed.
 */
package app.ui

class LifecycleSavedStateBinder(
    private val key: String,
    private val handle: androidx.lifecycle.SavedStateHandle
) : androidx.lifecycle.LifecycleEventObserver, java.io.Closeable {

    private var attached = false

    fun attach(
        lifecycle: androidx.lifecycle.Lifecycle,
        registry: androidx.savedstate.SavedStateRegistry
    ) {
        if (attached) throw IllegalStateException("Already attached to lifecycleOwner")
        attached = true
        lifecycle.addObserver(this)
        registry.registerSavedStateProvider(key, handle.savedStateProvider())
    }

    override fun onStateChanged(
        source: androidx.lifecycle.LifecycleOwner,
        event: androidx.lifecycle.Lifecycle.Event
    ) {
        // ON_DESTROY clears the attached flag and stops observing, which lets attach be called
        // again.
        if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
            attached = false
            source.lifecycle.removeObserver(this)
        }
    }

    override fun close() {
    }
}
