/*
 * Hosts the Compose channel viewer. It localizes its context from the app's configured language,
 * reads view mode, playlist and channel ids from the launching intent, and builds an IptvViewModel
 * through ChannelViewModelFactory. The view model reference it keeps lets onPause stop playback
 * and onResume restart it, unless the menu is open or no channel is selected. The screen stays on
 * until onDestroy clears the flag.
 */
package com.vt.hibrowser.activity.iptv

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.ui.ChannelViewModelFactory
import app.ChannelViewerScreen
import app.ui.IptvViewModel
import app.ui.LocaleHelper
import com.vt.hibrowser.R
import com.vt.hibrowser.TVBro

class IPTVChannelViewerActivity : ComponentActivity() {

    /**
     * Set only inside the composition, so it may still be null when the lifecycle callbacks run;
     * they then do nothing.
     */
    private var viewModel: IptvViewModel? = null
    private var lastResumeTime: Long = 0

    override fun attachBaseContext(newBase: Context) {
        val lang = TVBro.instance.config.language.code
        // The value "system" keeps the device locale; any other code wraps the context with that
        // language.
        val context = if (lang == "system") newBase else LocaleHelper.createLocalizedContext(newBase, lang)
        super.attachBaseContext(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep screen on while watching
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Get intent extras
        val viewModeName = intent.getStringExtra("view_mode") ?: ViewMode.PLAYLIST.name
        // A missing extra falls back to PLAYLIST, but an unknown name makes valueOf throw, and the
        // activity fails to start.
        val viewMode = ViewMode.valueOf(viewModeName)
        val playlistId = intent.getLongExtra("playlist_id", -1L)
        val playlistName = intent.getStringExtra("playlist_name") ?: "IPTV Channels"
        val channelId = intent.getLongExtra("channel_id", -1L)

        setContent {
            val recentLabel = stringResource(R.string.iptv_favorite_channels_player)
            val repository = IPTVRepository.getInstance()
            // viewModel() returns the stored instance on recomposition and configuration change,
            // so the factory arguments only matter on first creation.
            val vm = viewModel<IptvViewModel>(factory = ChannelViewModelFactory(repository, application, viewMode, playlistId, channelId))
            viewModel = vm

            ChannelViewerScreen(
                viewModel = vm,
                groupLabel = if (viewMode == ViewMode.FAVORITES) recentLabel else playlistName,
                action = ChannelViewerAction(this)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        viewModel?.player?.value?.let { vmPlayer ->
            if (vmPlayer.isPlaying) {
                vmPlayer.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        lastResumeTime = System.currentTimeMillis()

        // Only resume if not in channel list mode and a channel is selected
        viewModel?.let { vm ->
            val isChannelListMode = vm.isMenuOpen.value
            val selectedChannel = vm.selectedChannel.value
            // This return leaves onResume itself, because let is inline.
            if (isChannelListMode || selectedChannel == null) {
                // Do not resume while the channel list is shown
                return
            }
            vm.player.value?.let { player ->
                if (!player.isPlaying) {
                    player.play()
                }
            }
        }
    }
}
