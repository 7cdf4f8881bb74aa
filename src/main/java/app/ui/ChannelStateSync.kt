/*
 * Calls loadHistory on the given HistoryModel each time it is invoked.
 */
package app.ui

class ChannelStateSync(private val target: HistoryModel) {
    operator fun invoke() { target.loadHistory() }
}
