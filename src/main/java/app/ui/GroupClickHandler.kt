package app.ui

import com.vt.hibrowser.activity.iptv.FocusArea

/**
 * Handles group/category item clicks.
 *
 * Selects the clicked category index and keeps focus on the categories area.
 */
class GroupClickHandler(
    private val viewModel: IptvViewModel
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // The index is stored without a range check, then focus is kept on the categories area.
        viewModel.categoryIndex.value = index
        viewModel.focusArea.value = FocusArea.CATEGORIES
    }
}
