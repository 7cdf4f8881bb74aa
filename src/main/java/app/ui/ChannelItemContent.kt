/*
 * Packages a call to IptvChannelViewerComposables.InfoTagsRow as a (Composer, Int) -> Unit object
 * that holds the channel, its strings and a fixed changed mask; the file-level suppression lets it
 * use members Kotlin would otherwise hide.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.vt.hibrowser.activity.iptv.IPTVChannel

class ChannelItemContent(
    private val channel: IPTVChannel,
    private val name: String,
    private val group: String,
    private val logo: String,
    private val changedMask0: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // The stored mask, not the changed argument, is passed on with its lowest bit set, so 0x4
        // becomes 0x5 before updateChangedFlags.
        IptvChannelViewerComposables.InfoTagsRow(
            channel,
            name,
            group,
            logo,
            composer,
            updateChangedFlags(changedMask0 or 0x1)
        )
    }
}
