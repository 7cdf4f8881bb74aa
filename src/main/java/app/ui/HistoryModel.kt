/*
 * Holds browsing history for the UI and launches load, clear and delete work on the background
 * dispatcher within modelScope. buildHistoryList turns raw items into the display list by sorting
 * with HistoryItemComparator, keeping only the first item per URL and inserting a date header
 * before each new calendar day.
 */
package app.ui

import com.vt.hibrowser.model.HistoryItem
import com.vt.hibrowser.utils.activemodel.ActiveModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class HistoryModel : ActiveModel() {
    
    val history = MutableStateFlow<List<HistoryItem>>(ArrayList())
    var loading = false
    val query: String = ""

    fun buildHistoryList(items: List<HistoryItem>): List<HistoryItem> {
        // LinkedHashMap keeps the sorted order, so for duplicate URLs only the item that sorts
        // first survives; incoming date headers are dropped.
        val latestByUrl = LinkedHashMap<String, HistoryItem>()
        for (item in items.sortedWith(HistoryItemComparator())) {
            if (!item.isDateHeader) {
                val url = item.url
                if (!latestByUrl.containsKey(url)) {
                    latestByUrl[url] = item
                }
            }
        }
        var result: List<HistoryItem> = latestByUrl.values.toList()
        if (result.isNotEmpty()) {
            val withHeaders = ArrayList<HistoryItem>()
            // Each item is compared only with the date of the last header added, so a day that
            // reappears after another day gets a second header.
            var lastHeaderDate: Date? = null
            for (item in result) {
                val date = Date(item.time)
                Calendar.getInstance().time = date
                // a date header starts every new calendar day
                val sameDay = lastHeaderDate != null && run {
                    val previous = Calendar.getInstance()
                    previous.time = lastHeaderDate
                    val current = Calendar.getInstance()
                    current.time = date
                    previous.get(Calendar.YEAR) == current.get(Calendar.YEAR) &&
                        previous.get(Calendar.DAY_OF_YEAR) == current.get(Calendar.DAY_OF_YEAR)
                }
                // Example: items at 10:00 and 09:00 on one day followed by one from the day before
                // yield header, item, item, header, item.
                if (!sameDay) {
                    val header = HistoryItem()
                    header.time = item.time
                    header.isDateHeader = true
                    withHeaders.add(header)
                    lastHeaderDate = date
                }
                withHeaders.add(item)
            }
            result = withHeaders
        }
        return result
    }

    fun loadHistory() {
        modelScope.launch(AppDispatchers.background) { HistoryLoader(true, this@HistoryModel, 0L).load() }
    }

    fun clearHistory() {
        modelScope.launch(AppDispatchers.background) { clearHistory(this@HistoryModel) }
    }

    fun deleteHistoryItem(item: HistoryItem) {
        modelScope.launch(AppDispatchers.background) { DeleteHistoryItem(item, this@HistoryModel).delete() }
    }
}
