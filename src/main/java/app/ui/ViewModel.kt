/*
 * Keeps AutoCloseable objects by string key in a CloseableTagMap; clear() clears the map first,
 * then calls the overridable onCleared hook.
 */
package app.ui

/**
 * キーごとに AutoCloseable を保持し、クリア時にまとめて閉じる抽象クラスです。
 */
abstract class ViewModel {
    private val closeableTags = CloseableTagMap()
    open fun onCleared() {
    }

    fun setCloseable(key: String, closeable: AutoCloseable) {
        closeableTags?.setCloseable(key, closeable)
    }

    fun <T : AutoCloseable> getCloseable(key: String): T? = closeableTags?.getCloseable(key)

    fun clear() {
        closeableTags?.clear()
        onCleared()
    }
}
