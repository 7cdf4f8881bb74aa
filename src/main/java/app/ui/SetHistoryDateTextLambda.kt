/*
 * Sets a history item's date text, using the precomputed string when one is given.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.HistoryItem
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.withContext

suspend fun SetHistoryDateTextLambda(
    hasPrecomputedDate: Boolean,
    precomputedDateFormatted: String,
    item: HistoryItem,
    dateText: MutableState<String>
) {
    if (hasPrecomputedDate) {
        dateText.value = precomputedDateFormatted
    } else {
        // Otherwise it formats the item's time as milliseconds since the epoch, using the default
        // date format, on the io dispatcher.
        dateText.value = withContext(AppDispatchers.io) {
            DateFormat.getDateInstance().format(Date(item.time))
        }
    }
}
