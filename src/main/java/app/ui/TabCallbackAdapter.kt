/*
 * Wraps a tab callback as a Function1 and forwards each tab to it unchanged.
 */
package app.ui

internal class TabCallbackAdapter(private val callback: (TabItem) -> Unit) : Function1<TabItem, Unit> {
    override fun invoke(tab: TabItem) = callback(tab)
}
