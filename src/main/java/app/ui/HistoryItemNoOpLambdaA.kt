/*
 * History item callback that ignores its argument and does nothing when invoked.
 */
package app.ui

import com.vt.hibrowser.model.HistoryItem

object HistoryItemNoOpLambdaA : (HistoryItem) -> Unit {
    override fun invoke(item: HistoryItem) {}
}
