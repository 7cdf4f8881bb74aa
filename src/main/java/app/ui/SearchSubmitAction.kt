/*
 * A no-argument action that logs a keyboard search from the search bar with the current query,
 * then submits that same query.
 */
package app.ui

import androidx.compose.runtime.MutableState
import com.vt.hibrowser.utils.LogUtils

class SearchSubmitAction(
    private val onSubmit: (String) -> Unit,
    private val queryState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // 记录键盘搜索输入埋点
        LogUtils.trackSearchInputMethod("keyboard", queryState.value, "search_bar")
        onSubmit(queryState.value)
    }
}
