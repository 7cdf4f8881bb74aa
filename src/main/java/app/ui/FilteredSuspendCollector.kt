/*
 * Walks the sources in order. Each pending one queues a SuspendAction into actions and replaces
 * the running value with its onAccepted() result, while the others leave the value unchanged.
 */
package app.ui

suspend fun collectFiltered(
    sources: List<SuspendSource<Any?>>,
    initial: Any?,
    actions: MutableList<suspend () -> Unit>
): Any? {
    var current = initial
    for (source in sources) {
        val prev = current
        if (source.isPending()) {
            actions.add(SuspendAction(source))
            current = source.onAccepted()
        } else {
            current = prev
        }
    }
    return current
}
