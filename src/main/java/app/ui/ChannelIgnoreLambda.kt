/*
 * A callback that accepts an IPTV channel and does nothing.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

object ChannelIgnoreLambda : Function1<IPTVChannel, Unit> {
    override fun invoke(channel: IPTVChannel) {}
}
