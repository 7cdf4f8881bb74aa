/*
 * Sends a home-screen analytics event with the URL cut to 500 characters and the optional title
 * cut to 200, then calls onDone. Any exception is swallowed, so a tracking failure also skips
 * onDone.
 */
package app.ui

class LastVisitedItemClickAction(
    private val item: LastVisitedItem,
    private val onDone: (LastVisitedItem) -> Unit
) : () -> Unit {
    override fun invoke() {
        try {
            val safeData = mutableMapOf<String, Any>(
                "url" to item.url.take(500)
            )
            item.title?.let { safeData["title"] = it.take(200) }

            BrowserAnalytics.trackHomeScreenAction(
                "last_visited_item",
                safeData
            )
            onDone(item)
        } catch (e: Exception) {
            // ignore
        }
    }
}
