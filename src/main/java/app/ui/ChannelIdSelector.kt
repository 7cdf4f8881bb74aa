/*
 * Maps an IPTV channel to its id, ignoring the index; one shared instance is exposed as selector.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

class ChannelIdSelector : Function2<Int, IPTVChannel, Any> {
    override fun invoke(index: Int, ch: IPTVChannel) = ch.id
    companion object { @JvmField val selector: Function2<Int, IPTVChannel, Any> = ChannelIdSelector() }
}
