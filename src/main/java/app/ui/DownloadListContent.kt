/*
 * A LazyListScope builder that emits one DownloadItemContent row per download in downloadsState,
 * passing each row its index and the item at that index.
 */
package app.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.vt.hibrowser.model.Download

private class DownloadListContent(
    private val downloadsState: MutableState<List<Download>>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        listScope.items(
            count = downloadsState.value.size,
            itemContent = { DownloadItemContent(it, downloadsState.value[it]) }
        )
    }
}
