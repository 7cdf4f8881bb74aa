package app.ui

/**
 * A list that tells its subscribers about every change: each subscriber gets the list itself
 * after an element was added, removed or replaced.
 */
class ReadOnlyList<T> : ArrayList<T>() {
    private val observers = ArrayList<(ReadOnlyList<T>) -> Unit>()

    /** Adds [observer]; with [notifyNow] it is called at once with the current content. */
    fun subscribe(observer: (ReadOnlyList<T>) -> Unit, notifyNow: Boolean = false) {
        observers.add(observer)
        if (notifyNow) observer(this)
    }

    fun unsubscribe(observer: (ReadOnlyList<T>) -> Unit) {
        observers.remove(observer)
    }

    private fun notifyChanged() {
        for (observer in observers.toList()) observer(this)
    }

    /** Replaces the whole content with [items], telling the subscribers once. */
    fun replaceAll(items: Collection<T>) {
        super.clear()
        super.addAll(items)
        notifyChanged()
    }

    override fun add(element: T): Boolean = super.add(element).also { notifyChanged() }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        notifyChanged()
    }

    override fun addAll(elements: Collection<T>): Boolean = super.addAll(elements).also { if (it) notifyChanged() }

    override fun addAll(index: Int, elements: Collection<T>): Boolean =
        super.addAll(index, elements).also { if (it) notifyChanged() }

    override fun remove(element: T): Boolean = super.remove(element).also { if (it) notifyChanged() }

    override fun removeAt(index: Int): T = super.removeAt(index).also { notifyChanged() }

    override fun removeAll(elements: Collection<T>): Boolean = super.removeAll(elements.toSet()).also { if (it) notifyChanged() }

    override fun set(index: Int, element: T): T = super.set(index, element).also { notifyChanged() }

    override fun clear() {
        super.clear()
        notifyChanged()
    }
}
