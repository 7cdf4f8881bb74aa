/*
 * Plays an IPTV channel full screen with ExoPlayer and picks what to play from the launch extras.
 * A channel id is looked up through the view model, a bare URL is wrapped in a temporary
 * IPTVChannel, and with neither the last played channel is resumed once the channel list arrives.
 * Player state changes and errors are passed to the view model, whose uiState feeds the Compose
 * screen and the remote-key handling in onKeyDown. playChannel is the one path that puts media on
 * the player, then records the channel as last played and previews it. The player is built in
 * onCreate, paused and resumed with the activity, and released in onDestroy.
 */
package com.vt.hibrowser.activity.iptv

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.ui.IPTVPlayerScreen
import app.ui.IPTVPlayerViewModel
import app.ui.getChannelById
import app.ui.saveLastPlayedChannel
import app.ui.setLoading
import app.ui.setShowChannelList
import app.ui.LocaleHelper
import app.PocketScreenScaffold
import app.RepositoryViewModelFactory
import com.vt.hibrowser.TVBro
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

class IPTVPlayerActivity : ComponentActivity() {
    /**
     * Null until onCreate builds it and again after onDestroy; playChannel checks for that.
     */
    var exoPlayer: ExoPlayer? = null
    /**
     * Time of the last back press that showed the exit toast. Two presses less than
     * backPressInterval apart exit: 10000 then 11500 ms gives a gap of 1500, which is under 2000,
     * so the activity finishes; 10000 then 12500 only restarts the timer.
     */
    private var lastBackPressTime = 0L
    private val backPressInterval = 2000L

    /**
     * Created lazily on first access and kept for the activity's lifetime; the factory gets the
     * repository singleton.
     */
    private val viewModel: IPTVPlayerViewModel by viewModels {
        RepositoryViewModelFactory(IPTVRepository.getInstance())
    }

    companion object {
        private const val TAG = "IPTVPlayerActivity"
        /**
         * Callers starting this activity must put extras under these exact keys.
         */
        private const val EXTRA_CHANNEL_ID = "channel_id"
        private const val EXTRA_CHANNEL_NAME = "channel_name"
        private const val EXTRA_CHANNEL_URL = "channel_url"
        private const val EXTRA_PLAYLIST_ID = "playlist_id"
    }

    /**
     * Runs before onCreate, so strings and resources come from the localized context; the code
     * "system" keeps the device locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val langCode = TVBro.instance.config.language.code
        super.attachBaseContext(if (langCode != "system") LocaleHelper.createLocalizedContext(newBase, langCode) else newBase)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.getInsetsController(window, window.decorView).apply {
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_DEFAULT
            hide(WindowInsetsCompat.Type.systemBars())
        }

        // Keeps the display awake while this window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // -1 marks a missing id for both the channel and the playlist.
        val channelId = intent.getLongExtra(EXTRA_CHANNEL_ID, -1)
        val channelName = intent.getStringExtra(EXTRA_CHANNEL_NAME) ?: "Unknown Channel"
        val channelUrl = intent.getStringExtra(EXTRA_CHANNEL_URL) ?: ""
        val playlistId = intent.getLongExtra(EXTRA_PLAYLIST_ID, -1)

        // Only rejected when neither an id nor a URL was given; a missing playlist id alone is
        // allowed.
        if (channelId == -1L && channelUrl.isEmpty()) {
            Toast.makeText(this, "Invalid channel data", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // playWhenReady makes every prepared item start on its own; the listener turns buffering
        // into the loading flag.
        exoPlayer = ExoPlayer.Builder(this).build().apply {
            playWhenReady = true
            addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_BUFFERING -> {
                            viewModel.setLoading(true)
                        }
                        Player.STATE_READY -> {
                            viewModel.setLoading(false)
                        }
                        Player.STATE_ENDED -> {
                            // End of stream and errors are reported as text through setFilter.
                            viewModel.setFilter("Playback Ended")
                        }
                        Player.STATE_IDLE -> {
                            viewModel.setLoading(false)
                        }
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    viewModel.setFilter("Playback Error: ${error.message}")
                }
            })
        }

        // The try only catches an exception thrown synchronously by the loadPlaylist call itself.
        if (playlistId != -1L) {
            try {
                viewModel.loadPlaylist(playlistId)
            } catch (e: Exception) {
                viewModel.setFilter("Failed to load playlist: ${e.message}")
            }
        }

        when {
            // A valid channel id wins over a URL when both are passed.
            channelId != -1L -> {
                lifecycleScope.launch {
                    try {
                        // Runs in lifecycleScope, which uses the main dispatcher, so the lookup is
                        // cancelled if the activity is destroyed.
                        val channel = viewModel.getChannelById(channelId)
                        if (channel != null) {
                            playChannel(channel)
                            viewModel.selectChannel(channel)
                        } else {
                            viewModel.setFilter("Channel not found")
                        }
                    } catch (e: Exception) {
                        viewModel.setFilter("Failed to load channel: ${e.message}")
                    }
                }
            }
            channelUrl.isNotEmpty() -> {
                // The temporary channel has id 0, so channel up and down only work for it if the
                // list holds a channel with that id.
                val tempChannel = IPTVChannel(
                    id = 0,
                    name = channelName,
                    url = channelUrl,
                    playlistId = playlistId
                )
                // Selected first, so the view model is made here on the main thread: playChannel's
                // IO coroutine reads it too, and two threads making it at once made two of them.
                viewModel.selectChannel(tempChannel)
                playChannel(tempChannel)
            }
            else -> {
                lifecycleScope.launch {
                    try {
                        // Waits for the first emission with a non-empty channel list, then
                        // calls loadLastPlayedChannel once.
                        viewModel.uiState.first { it.allChannels.isNotEmpty() }
                        viewModel.loadLastPlayedChannel { channel ->
                            channel?.let { playChannel(it) }
                        }
                    } catch (e: Exception) {
                        // Errors while collecting the state are ignored
                    }
                }
            }
        }

        // The UI is set after playback has been started; the screen gets both the view model and
        // this activity.
        setContent {
            PocketScreenScaffold {
                IPTVPlayerScreen(viewModel, this@IPTVPlayerActivity)
            }
        }
    }

    /**
     * Does nothing but report an error when the player is null.
     */
    fun playChannel(channel: IPTVChannel) {
        exoPlayer?.let { player ->
            val mediaItemBuilder = MediaItem.Builder()
                .setUri(channel.url)

            // Reads the playlists on the IO dispatcher, then moves back to the main thread for
            // every player call, because ExoPlayer must be used from the thread it was built on.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val playlist = viewModel.uiState.value.playlists.find { it.id == channel.playlistId }
                    // In both branches the media item holds only the channel URL.
                    if (playlist?.username != null && playlist.password != null) {
                        val mediaItem = mediaItemBuilder.build()
                        withContext(Dispatchers.Main) {
                            player.apply {
                                setMediaItem(mediaItem)
                                prepare()
                                play()
                            }
                            viewModel.saveLastPlayedChannel(channel)
                            viewModel.previewChannel(channel)
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            val mediaItem = mediaItemBuilder.build()
                            player.apply {
                                setMediaItem(mediaItem)
                                prepare()
                                play()
                            }
                            viewModel.saveLastPlayedChannel(channel)
                            viewModel.previewChannel(channel)
                        }
                    }
                } catch (e: Exception) {
                    // If the lookup throws, the channel is still played on the main thread, and a
                    // second failure is shown as a message.
                    withContext(Dispatchers.Main) {
                        try {
                            val mediaItem = mediaItemBuilder.build()
                            player.apply {
                                setMediaItem(mediaItem)
                                prepare()
                                play()
                            }
                            viewModel.saveLastPlayedChannel(channel)
                            viewModel.previewChannel(channel)
                        } catch (e: Exception) {
                            viewModel.setFilter("Playback failed: ${e.message}")
                        }
                    }
                }
            }
        } ?: run {
            // Reached before onCreate builds the player or after onDestroy clears it.
            viewModel.setFilter("Player not initialized")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting the field to null after release makes later playChannel calls report an error
        // instead of touching a released player.
        exoPlayer?.release()
        exoPlayer = null
    }

    override fun onKeyDown(keyCode: Int, event: android.view.KeyEvent?): Boolean {
        return when (keyCode) {
            // Previews the current channel again; the key is consumed even when no channel is
            // current.
            android.view.KeyEvent.KEYCODE_DPAD_UP -> {
                val currentChannel = viewModel.uiState.value.currentChannel
                if (currentChannel != null) {
                    viewModel.previewChannel(currentChannel)
                }
                true
            }
            // Center and Menu both toggle the channel list from its current state.
            android.view.KeyEvent.KEYCODE_DPAD_CENTER, android.view.KeyEvent.KEYCODE_MENU -> {
                viewModel.setShowChannelList(!viewModel.uiState.value.showChannelList)
                true
            }
            // Back is always consumed, so the system never finishes the activity; only a second
            // press within the interval does.
            android.view.KeyEvent.KEYCODE_BACK -> {
                val currentTime = System.currentTimeMillis()
                // While the list is shown, Back clears the playback error and does not count
                // toward exiting.
                if (viewModel.uiState.value.showChannelList) {
                    viewModel.clearPlaybackError()
                    true
                } else {
                    if (currentTime - lastBackPressTime < backPressInterval) {
                        finish()
                        true
                    } else {
                        lastBackPressTime = currentTime
                        Toast.makeText(this, "Press back again to exit", Toast.LENGTH_SHORT).show()
                        true
                    }
                }
            }
            // Channel up moves forward and wraps around: with 5 channels, index 4 goes to 0, and
            // channel down from index 0 goes to 4.
            android.view.KeyEvent.KEYCODE_CHANNEL_UP, android.view.KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                val state = viewModel.uiState.value
                val currentChannel = state.currentChannel
                val allChannels = state.allChannels
                if (currentChannel != null && allChannels.isNotEmpty()) {
                    val currentIndex = allChannels.indexOfFirst { it.id == currentChannel.id }
                    // A current channel whose id is not in the list gives -1, and the key is
                    // consumed without changing channel.
                    if (currentIndex != -1) {
                        val newIndex = if (keyCode == android.view.KeyEvent.KEYCODE_CHANNEL_UP) {
                            (currentIndex + 1) % allChannels.size
                        } else {
                            if (currentIndex == 0) allChannels.size - 1 else currentIndex - 1
                        }
                        val newChannel = allChannels[newIndex]
                        viewModel.selectChannel(newChannel)
                        playChannel(newChannel)
                    }
                }
                true
            }
            // Key 0 always opens the channel list and never closes it.
            android.view.KeyEvent.KEYCODE_0 -> {
                viewModel.setShowChannelList(true)
                true
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Playback stops while the activity is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        exoPlayer?.pause()
    }

    /**
     * Resumes whatever media item was set; if none was set, there is nothing to play.
     */
    override fun onResume() {
        super.onResume()
        exoPlayer?.play()
    }
}
