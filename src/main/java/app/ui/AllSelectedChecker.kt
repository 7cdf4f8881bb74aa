package app.ui

import com.vt.hibrowser.activity.home.model.WhitelistItem

/**
 * Checker for whether all whitelist items are selected.
 */
class AllSelectedChecker(
    private val whitelistItems: List<WhitelistItem>
) : () -> Boolean {
    override fun invoke(): Boolean {
        // An empty list counts as not all selected; all() alone would return true.
        return whitelistItems.isNotEmpty() && whitelistItems.all { it.isSelected }
    }
}
