/*
 * Handles a click on an IPTV channel by selecting it in the view model, then closing the menu and
 * showing the channel list.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

class ChannelClickHandler(private val viewModel: IptvViewModel) : (IPTVChannel) -> Unit {
    override fun invoke(channel: IPTVChannel) {
        val channels = viewModel.channels.value
        // indexOf matches by equals, so a channel missing from the list gives -1 and the click
        // does nothing.
        val index = channels.indexOf(channel)
        if (index != -1) {
            viewModel.channelIndex.value = index
            val selected = viewModel.selectedChannel.value
            // Comparing ids means clicking the channel that is already playing does not restart
            // playback.
            if (selected == null || selected.id != channel.id) {
                viewModel.playChannel(channel)
            }
            viewModel.isMenuOpen.value = false
            viewModel.showChannelList.value = true
        }
    }
}
