/*
 * Handles submitted text: searches when tabIndex is true, otherwise navigates to it, then hides
 * the search UI in both cases.
 */
package app.ui

import com.vt.hibrowser.activity.main.MainActivity

internal class SearchSubmitHandler(
    private val activity: MainActivity,
    private val tabIndex: Boolean
) : (String) -> Unit {
    override fun invoke(p1: String) {
        if (tabIndex) {
            activity.search(p1,"search_bar", tabIndex)
        } else {
            activity.navigate(p1)
        }
        activity.hideSearch()
    }
}
