package app.ui

/**
 * Marks a closed list in [LinkedListNode]'s next link (as kotlinx.coroutines' internal CLOSED
 * symbol of ConcurrentLinkedListNode): a node whose next is [SENTINEL] has no next node.
 */
object LinkedListSentinel {
    @JvmField
    val SENTINEL: Any = object : Any() {
        override fun toString() = "CLOSED"
    }
}
