/*
 * Holds an IPTV repository together with a Compose-observable list of loaded channels and a fixed
 * page size of 50.
 */
package app.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVRepository

class ChannelPagingState(val repository: IPTVRepository, val pagedChannels: SnapshotStateList<IPTVChannel>) {
    val pageSize = 50
}
