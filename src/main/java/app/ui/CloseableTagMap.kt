package app.ui

/**
 * Resources of a [ViewModel] by key (as lifecycle's ViewModelImpl): setting a key closes the
 * resource it held before; [clear] closes them all, and anything set afterwards is closed at once.
 */
class CloseableTagMap {
    private val lock = Any()
    private val closeables = mutableMapOf<String, AutoCloseable>()

    @Volatile
    private var cleared = false

    fun setCloseable(key: String, closeable: AutoCloseable) {
        if (cleared) {
            closeable.close()
            return
        }
        val old = synchronized(lock) { if (cleared) closeable else closeables.put(key, closeable) }
        old?.close()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : AutoCloseable> getCloseable(key: String): T? = synchronized(lock) { closeables[key] as T? }

    fun clear() {
        cleared = true
        val all = synchronized(lock) { closeables.values.toList() }
        all.forEach { it.close() }
    }
}
