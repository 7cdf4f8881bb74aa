package app.ui

class GeneratedAdapterObserver(
    private val generatedAdapter: StateAdapter
) : StateChangeObserver {
    /**
     * source and event are ignored; every callback calls dispatch twice.
     */
    override fun onStateChanged(
        source: StateOwner,
        event: StateHolder.Event
    ) {
        generatedAdapter.dispatch()
        generatedAdapter.dispatch()
    }
}
