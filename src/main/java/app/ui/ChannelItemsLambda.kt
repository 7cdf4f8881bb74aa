/*
 * Draws one item of a lazy indexed list. For the index it is handed, it looks up that channel and
 * renders a favoriteChannelCard with a ChannelCardAction built from the captured context and
 * channel. All state is captured in the constructor. invoke first folds the scope and index into
 * change flags, skips the whole row when nothing changed, and otherwise wraps the drawing in trace
 * events.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.focus.FocusRequester
import com.vt.hibrowser.activity.iptv.IPTVChannel
import kotlin.jvm.internal.Lambda

class ChannelItemsLambda(
    val channels: List<IPTVChannel>,
    val groupName: String,
    val onClick: () -> Unit,
    val firstRequester: FocusRequester?,
    val requester: FocusRequester,
    val selectedIndex: Int,
    val context: Context
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // When the low bits of changed are 0, the caller did not know whether the scope changed,
        // so composer.changed decides: 4 means changed and 2 means same.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // A masked value of 146 means the scope and index were both reported unchanged; only then,
        // and only while the composer is skipping, is the row reused.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1091073711,
                    dirty,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:188)"
                )
            }
            val ch = channels[index]
            val itemFlags = (dirty and 0x70) or (dirty and 0xe)
            val firstRequester4 = if (index == 0) firstRequester else null

            // Only the first item receives the initial focus requester
            favoriteChannelCard(
                index,
                ch,
                groupName,
                onClick as Function0<Unit>,
                firstRequester4,
                requester,
                ChannelCardAction(context, ch),
                composer,
                ((itemFlags shr 3) and 0xe) or (selectedIndex and 0x380) or
                    ((selectedIndex shr 15) and 0x1c00) or ((selectedIndex shr 3) and 0x70000),
                0
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
