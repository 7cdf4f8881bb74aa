package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * Обращается к элементу списка по индексу; результат всегда null
 */
class ChannelListLookup(
    private val items: List<IPTVChannel>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException before null is returned.
        items[index]
        return null
    }
}
