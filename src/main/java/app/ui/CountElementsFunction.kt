package app.ui

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

// Counts the thread context elements; a single element is returned as itself
object CountElementsFunction : (Any?, CoroutineContext.Element) -> Any? {
    /**
     * Starting from 0, the first element is returned as itself. A second element turns it into 2,
     * then 3, and so on.
     */
    override fun invoke(countOrElement: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadContextElement<*>) {
            val inCount = countOrElement as? Int ?: 1
            return if (inCount == 0) element else inCount + 1
        }
        return countOrElement
    }
}
