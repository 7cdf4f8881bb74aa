/*
 * Success handler for an AsyncImagePainter load tied to one IPTVChannel; it ignores the success
 * state and reads only the channel's name.
 */
package app.ui

import coil.compose.AsyncImagePainter
import com.vt.hibrowser.activity.iptv.IPTVChannel

class IptvChannelNameAction(
    private val channel: IPTVChannel
) : Function1<AsyncImagePainter.State.Success, kotlin.Unit> {

    override fun invoke(p1: AsyncImagePainter.State.Success) {
        channel.name  // Accesses name property
    }
}
