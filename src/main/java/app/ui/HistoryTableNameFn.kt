/*
 * Maps any date string to the fixed table name "history", ignoring its argument.
 */
package app.ui

object HistoryTableNameFn : Function1<String, String> {
    override fun invoke(date: String): String {
        return "history"
    }
}
