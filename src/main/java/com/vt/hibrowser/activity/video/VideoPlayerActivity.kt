/*
 * Plays one video URL passed in by intent extras in a fullscreen Media3 ExoPlayer and records a
 * per-session analytics record through LogUtils. Launcher.launch packs the URL, title, MIME type,
 * referer and caller class into extras. onCreate reads them, builds sessionData and posts
 * VideoPlayerInitRunnable to the decor view, and stops early when no URL is given. initPlayer
 * builds the player on a background dispatcher, then on the main thread attaches it to playerView,
 * sets the media item, and adds a listener that writes buffering, play/pause, seek, speed and
 * error data into sessionData. onStop pauses and remembers whether to resume, onStart resumes, and
 * onDestroy reports the session and releases the player.
 */
package com.vt.hibrowser.activity.video

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import com.vt.hibrowser.activity.main.MainActivity
import com.vt.hibrowser.utils.LogUtils
import common.DecorViewHolder
import app.ui.InsetsControllerHolder
import app.ui.VideoPlayerInitRunnable
import app.ui.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activity for playing video streams (HLS, DASH, MP4) with ExoPlayer in fullscreen.
 */
class VideoPlayerActivity : AppCompatActivity() {

    /**
     * Set once the background build in initPlayer finishes and cleared in onDestroy; it is null
     * before that, so every use goes through a safe call.
     */
    var player: ExoPlayer? = null
    var playerView: PlayerView? = null
    var backButton: ImageButton? = null
    private var titleView: TextView? = null

    private var videoUrl: String? = null
    private var videoTitle: String? = null
    private var mimeType: String? = null
    private var referer: String? = null
    private var sourceActivity: String? = null
    /**
     * True from the first STATE_READY on; it separates the initial load from rebuffers and keeps
     * the auto-start in STATE_READY from running twice.
     */
    private var playbackStarted = false
    /**
     * Whether playback should continue when the activity becomes visible again; onStop captures it
     * from playWhenReady and onStart reads it. Starts true.
     */
    private var resumeOnStart = true

    /**
     * Filled by buildSessionData in onCreate before the URL check, mutated by the player listener,
     * and reported once in onDestroy.
     */
    private lateinit var sessionData: LogUtils.VideoSessionData
    /**
     * Start time for loadTimeMs. This class never assigns it, so loadTimeMs stays 0 unless
     * something sets this above zero before the player reaches READY.
     */
    var prepareStartMs = 0L
    /**
     * Time of the first BUFFERING state; it is never reset, so it only serves the one-time
     * initialBufferTimeMs.
     */
    private var bufferStartMs = 0L
    /**
     * Zero means no rebuffer is in progress; a nonzero value is the start time of the current one.
     */
    private var rebufferStartMs = 0L
    /**
     * Last playWhenReady value seen by the listener, used to drop callbacks that bring no change.
     * It starts false, so the first switch to true is logged as a resume.
     */
    private var playWhenReady = false
    /**
     * Last known speed; because it starts at 1.0, the first change is logged as coming from 1.0.
     */
    private var playbackSpeed = 1.0f

    object Launcher {
        /**
         * Passes the caller's class name as source_activity, which returnToSource later matches
         * against the two browser activities. Any exception from building or starting the intent
         * becomes a toast instead of propagating.
         */
        fun launch(
            context: MainActivity,
            videoUrl: String,
            videoTitle: String?,
            mimeType: String?,
            referer: String?
        ) {
            try {
                val intent = Intent(context, VideoPlayerActivity::class.java).apply {
                    putExtra("video_url", videoUrl)
                    putExtra("video_title", videoTitle)
                    putExtra("video_mime_type", mimeType)
                    putExtra("video_referer", referer)
                    putExtra("source_activity", context.javaClass.name)
                    // Start the player in a new task
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            } catch (e: Exception) {
                android.widget.Toast.makeText(context, "Error starting video player: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Any exception during this setup is shown as a toast and ends the activity.
        try {
            // Get intent data first
            videoUrl = intent?.getStringExtra("video_url")
            videoTitle = intent?.getStringExtra("video_title")
            mimeType = intent?.getStringExtra("video_mime_type")
            referer = intent?.getStringExtra("video_referer")
            sourceActivity = intent?.getStringExtra("source_activity")

            // Initialize session tracking
            buildSessionData()

            // Check if URL is provided
            if (videoUrl == null) {
                // Session data was already built above even on this path, with an empty URL, so
                // onDestroy still has a record to report after finish().
                android.widget.Toast.makeText(this, "Error: No video URL provided", android.widget.Toast.LENGTH_SHORT).show()
                finish()
                return
            }

            // Keep the screen on during playback
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

            // Post the remaining setup to the decor view's message queue
            window.decorView.post(VideoPlayerInitRunnable(this))
        } catch (e: Exception) {
            android.widget.Toast.makeText(this, "Error: ${e.message}", android.widget.Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * The outer try covers only the synchronous factory setup below; exceptions thrown inside the
     * launched coroutine do not reach its catch.
     */
    fun initPlayer() {
        try {
            // Setup data source factory with headers from intent
            val dataSourceFactory = DefaultHttpDataSource.Factory()
            // referer is a mutable property, so it cannot be smart-cast and needs !! after the
            // null check. Every request made through this factory carries the header.
            if (referer != null) {
                dataSourceFactory.setDefaultRequestProperties(mapOf("Referer" to referer!!))
            }
            // Use standard user agent
            dataSourceFactory.setUserAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36")

            // The media source factory loads everything through the HTTP factory, so the Referer
            // and user agent apply to manifests and media alike.
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

            // Build the player off the main thread
            val activityRef = this
            // Threads of Dispatchers.Default have no Looper, so ExoPlayer binds to the main
            // looper, which is why the player is used only in the Main block below and from
            // main-thread callbacks.
            lifecycleScope.launch(Dispatchers.Default) {
                // Build player in background
                val newPlayer = try {
                    ExoPlayer.Builder(activityRef)
                        .setMediaSourceFactory(mediaSourceFactory)
                        .build()
                } catch (e: Exception) {
                    // Report player creation failure on the main thread
                    withContext(Dispatchers.Main) {
                        // The activity may have closed while the player was building; then no
                        // toast is shown and finish is not called again.
                        if (!activityRef.isFinishing && !activityRef.isDestroyed) {
                            android.widget.Toast.makeText(activityRef, "Error creating player: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
                            activityRef.finish()
                        }
                    }
                    return@launch
                }

                // Switch to main thread to assign to UI components
                withContext(Dispatchers.Main + NonCancellable) {
                    // Check if activity is still valid before using it
                    if (activityRef.isFinishing || activityRef.isDestroyed) {
                        // NonCancellable lets this block run even after lifecycleScope is
                        // cancelled by destruction, so a player built too late is released here.
                        newPlayer.release()
                        return@withContext
                    }

                    activityRef.player = newPlayer
                    // playerView is null until bindViews has run; in that case the player is held
                    // only in the field, with no view.
                    activityRef.playerView?.player = newPlayer

                    val url = activityRef.videoUrl
                    val mediaItemBuilder = MediaItem.Builder()
                        .setUri(url)
                        .apply {
                            // Set MimeType if provided explicitly
                            if (activityRef.mimeType != null) {
                                setMimeType(activityRef.mimeType)
                            }
                        }

                    // Override the MIME type for common streaming extensions
                    if (url?.endsWith(".m3u8") == true) {
                        // The extension checks run after the explicit type, so a URL ending in
                        // .m3u8 or .mpd overrides any type from the intent. A URL with a query
                        // string, such as ".../a.m3u8?t=1", does not match and keeps the intent's
                        // type or none.
                        mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
                    } else if (url?.endsWith(".mpd") == true) {
                        mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MPD)
                    } else if (url?.contains("youtube.com") == true || url?.contains("youtu.be") == true) {
                        // YouTube links get no special MIME type
                    }

                    val mediaItem = mediaItemBuilder.build()
                    activityRef.player?.addListener(object : Player.Listener {
                        // Buffering and ready times use System.currentTimeMillis, so each duration
                        // is the wall-clock time between state callbacks.
                        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                            when (playbackState) {
                                Player.STATE_BUFFERING -> {
                                    // A zero value means "not currently buffering". Buffering
                                    // before the first READY is the initial load and is not
                                    // counted as a rebuffer.
                                    if (activityRef.rebufferStartMs == 0L && activityRef.playbackStarted) {
                                        // Example: after playback started, BUFFERING at 5000 ms
                                        // and READY at 5600 ms add 600 ms to totalRebufferTimeMs
                                        // and 1 to rebufferCount. A second BUFFERING callback in
                                        // between changes nothing.
                                        activityRef.rebufferStartMs = System.currentTimeMillis()
                                        activityRef.sessionData.rebufferCount++
                                    }
                                    // Only the first BUFFERING sets this, since the field is never
                                    // cleared.
                                    if (activityRef.bufferStartMs == 0L) {
                                        activityRef.bufferStartMs = System.currentTimeMillis()
                                    }
                                }
                                Player.STATE_READY -> {
                                    if (activityRef.rebufferStartMs > 0L) {
                                        val bufferDuration = System.currentTimeMillis() - activityRef.rebufferStartMs
                                        activityRef.sessionData.totalRebufferTimeMs += bufferDuration
                                        activityRef.rebufferStartMs = 0L
                                    }
                                    // Recorded once. BUFFERING at 1000 ms and READY at 1800 ms
                                    // give 800 ms, and later READY states skip this step because
                                    // the value is no longer zero.
                                    if (activityRef.bufferStartMs > 0L && activityRef.sessionData.initialBufferTimeMs == 0L) {
                                        activityRef.sessionData.initialBufferTimeMs = System.currentTimeMillis() - activityRef.bufferStartMs
                                    }
                                    if (activityRef.prepareStartMs > 0L && activityRef.sessionData.loadTimeMs == 0L) {
                                        activityRef.sessionData.loadTimeMs = System.currentTimeMillis() - activityRef.prepareStartMs
                                    }
                                    // Refreshed on every READY with whatever the player reports,
                                    // which for an unknown length is C.TIME_UNSET.
                                    activityRef.player?.let {
                                        activityRef.sessionData.videoDuration = it.duration
                                    }
                                    // Playback starts automatically the first time the player is
                                    // ready. The flag keeps this from overriding a user pause on
                                    // later READY states.
                                    if (!activityRef.playbackStarted) {
                                        activityRef.player?.playWhenReady = true
                                        activityRef.playbackStarted = true
                                        activityRef.sessionData.playbackStarted = true
                                        activityRef.sessionData.playbackStartTime = System.currentTimeMillis()
                                    }
                                }
                                Player.STATE_ENDED -> {
                                    activityRef.sessionData.playbackCompleted = true
                                }
                            }
                        }

                        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                            // Compared with the stored value so only real changes are logged; the
                            // auto-start above also arrives here.
                            if (activityRef.playWhenReady == playWhenReady) return
                            activityRef.playWhenReady = playWhenReady
                            val action = if (playWhenReady) "resume" else "pause"
                            // Audio focus loss and audio becoming noisy are both reported as
                            // "system"; every other reason except a user request becomes "other".
                            val requestedFrom = when (reason) {
                                Player.PLAY_WHEN_READY_CHANGE_REASON_USER_REQUEST -> "user"
                                Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_FOCUS_LOSS -> "system"
                                Player.PLAY_WHEN_READY_CHANGE_REASON_AUDIO_BECOMING_NOISY -> "system"
                                else -> "other"
                            }
                            // If the player field is already null, the event is dropped but the
                            // stored flag has still been updated.
                            activityRef.player?.let { p ->
                                val event = LogUtils.PlayPauseEvent(
                                    p.currentPosition,
                                    System.currentTimeMillis(),
                                    action,
                                    requestedFrom
                                )
                                activityRef.sessionData.playPauseEvents.add(event)
                            }
                        }

                        override fun onPositionDiscontinuity(
                            oldPosition: Player.PositionInfo,
                            newPosition: Player.PositionInfo,
                            reason: Int
                        ) {
                            // Only seeks are logged. Example: a seek from 30000 to 12000 gives a
                            // jump of -18000, stored as 18000 with direction "backward". A
                            // zero-length seek also counts as backward.
                            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                                val jumpFrom = oldPosition.positionMs
                                val jumpTo = newPosition.positionMs
                                val jumpDurationMs = jumpTo - jumpFrom
                                val direction = if (jumpDurationMs > 0) "forward" else "backward"
                                val event = LogUtils.SeekEvent(
                                    jumpFrom,
                                    jumpTo,
                                    kotlin.math.abs(jumpDurationMs),
                                    System.currentTimeMillis(),
                                    direction
                                )
                                activityRef.sessionData.seekEvents.add(event)
                            }
                        }

                        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                            val newSpeed = playbackParameters.speed
                            val previousSpeed = activityRef.playbackSpeed
                            // playbackSpeed is updated only when the event is recorded, so with no
                            // player the next callback compares against the old speed again.
                            if (newSpeed != previousSpeed) {
                                activityRef.player?.let { p ->
                                    val event = LogUtils.SpeedChangeEvent(
                                        previousSpeed,
                                        newSpeed,
                                        p.currentPosition,
                                        System.currentTimeMillis()
                                    )
                                    activityRef.sessionData.speedChangeEvents.add(event)
                                    activityRef.playbackSpeed = newSpeed
                                }
                            }
                        }

                        override fun onPlayerError(error: PlaybackException) {
                            // Matched on errorCode; any code not listed produces
                            // "unexpected_error_" followed by the number.
                            val errorType = when (error.errorCode) {
                                PlaybackException.ERROR_CODE_REMOTE_ERROR -> "remote_error"
                                PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED -> "source_error_network"
                                PlaybackException.ERROR_CODE_TIMEOUT -> "source_error_timeout"
                                2004 -> {
                                    // For this code the HTTP status is read from the cause when it
                                    // is an InvalidResponseCodeException, for example
                                    // "source_error_500"; otherwise the suffix is "http".
                                    val httpException = error.cause as? androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException
                                    "source_error_${httpException?.responseCode ?: "http"}"
                                }
                                2005 -> "source_error_404"
                                2006 -> "source_error_403"
                                2007 -> "source_error_cleartext"
                                4001 -> "decoder_error_init_failed"
                                4003 -> "decoder_error_decoding_failed"
                                4005 -> "format_unsupported"
                                else -> "unexpected_error_${error.errorCode}"
                            }
                            // The reported domain is the referer's host, not the video's; a
                            // malformed referer gives null.
                            val domain = try {
                                activityRef.referer?.let { java.net.URI(it).host }
                            } catch (ignored: Exception) {
                                null
                            }
                            LogUtils.trackVideoPlaybackError(
                                activityRef,
                                errorType,
                                error.message ?: "Unknown error",
                                activityRef.videoUrl ?: "unknown",
                                domain,
                                activityRef.mimeType
                            )
                            // The toast text is picked by substring of the exception message,
                            // independently of errorType above. Playback is not stopped and the
                            // activity is not closed here.
                            val errorMessage = if (error.message?.contains("Decoder init failed") == true) {
                                "Video codec initialization failed. Try clicking play button."
                            } else if (error.message?.contains("Source error") == true) {
                                "Unable to load video source. Check network connection."
                            } else {
                                "Error playing video: ${error.message}"
                            }
                            android.widget.Toast.makeText(activityRef, errorMessage, android.widget.Toast.LENGTH_LONG).show()
                        }
                    })

                    // The listener is attached before prepare, so the first BUFFERING and READY
                    // transitions are seen.
                    activityRef.player?.setMediaItem(mediaItem)
                    activityRef.player?.prepare()
                }
            }
        } catch (e: Exception) {
            android.widget.Toast.makeText(this, "Error initializing video player: ${e.message}", android.widget.Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Runs before the URL check in onCreate, so sessionData is set before any later read of the
     * lateinit field.
     */
    private fun buildSessionData() {
        try {
            // A null URL becomes "", whose host is null and which is classified as direct_url.
            val url = videoUrl ?: ""
            val domain = try {
                java.net.URI(url).host
            } catch (ignored: Exception) {
                null
            }
            val referrerDomain = try {
                referer?.let { java.net.URI(it).host }
            } catch (ignored: Exception) {
                null
            }
            val videoSource = when {
                url.endsWith(".m3u8") -> "HLS"
                url.endsWith(".mpd") -> "DASH"
                url.contains("youtube.com") || url.contains("youtu.be") -> "YouTube"
                else -> "direct_url"
            }
            val videoFormat = when {
                url.endsWith(".m3u8") -> "HLS"
                url.endsWith(".mpd") -> "DASH"
                url.endsWith(".mp4") -> "MP4"
                url.contains("youtube.com") || url.contains("youtu.be") -> "YouTube"
                else -> mimeType ?: "unknown"
            }
            val videoMimeType = mimeType

            sessionData = LogUtils.VideoSessionData(
                url,
                videoTitle,
                sourceActivity,
                referrerDomain,
                videoMimeType,
                domain,
                videoSource,
                videoFormat,
                videoMimeType != null
            )
        } catch (e: Exception) {
            // If classification throws, this fallback still initializes sessionData, with only the
            // URL.
            sessionData = LogUtils.VideoSessionData(videoUrl ?: "")
        }
    }

    fun bindViews() {
        playerView = findViewById(ViewIds.player_view)
        backButton = findViewById(ViewIds.back_button)
        titleView = findViewById(ViewIds.video_title)

        // Falls back to "Video Player" when the intent carried no title.
        titleView?.text = videoTitle ?: "Video Player"
    }

    /**
     * Return to the source activity (MainActivity or IncognitoModeMainActivity).
     */
    fun returnToSource() {
        try {
            val intent = when {
                // Only an exact class-name match selects the incognito activity; any other value,
                // including null, opens MainActivity.
                sourceActivity == com.vt.hibrowser.activity.IncognitoModeMainActivity::class.java.name -> {
                    Intent(this, com.vt.hibrowser.activity.IncognitoModeMainActivity::class.java)
                }
                sourceActivity == com.vt.hibrowser.activity.main.MainActivity::class.java.name -> {
                    Intent(this, com.vt.hibrowser.activity.main.MainActivity::class.java)
                }
                else -> {
                    // Default to MainActivity if source is unknown or normal mode
                    Intent(this, com.vt.hibrowser.activity.main.MainActivity::class.java)
                }
            }
            // Set flags to bring existing activity to front
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target and delivers the
            // intent to its onNewIntent instead of creating a new one. It also removes the
            // activities above that instance in its task.
            startActivity(intent)
            // This activity is finished on both paths, which leads to onDestroy and the session
            // report.
            finish()
        } catch (e: Exception) {
            // If returning fails, just finish this activity
            finish()
        }
    }

    override fun onBackPressed() {
        // Return to source activity
        returnToSource()
    }

    override fun onStart() {
        super.onStart()
        player?.let {
            // Resumes only when the player is ready and was playing at onStop. A player that is
            // still loading is left to the auto-start in the listener.
            if (it.playbackState == Player.STATE_READY && resumeOnStart) {
                it.playWhenReady = resumeOnStart
            }
        }
    }

    override fun onStop() {
        super.onStop()
        player?.let {
            // Stored before the pause, so a video the user had paused stays paused after the
            // activity returns.
            resumeOnStart = it.playWhenReady
            it.pause()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The bars are hidden again each time focus returns, but only once the views are bound.
        if (hasFocus && playerView != null) {
            // Hide the system bars while the player has focus
            val windowCompat = DecorViewHolder(window.decorView)
            // The implementation is chosen by API level: the window insets controller from API 30,
            // a separate path from API 26, and the legacy one below that.
            val controller: InsetsControllerHolder.Impl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InsetsControllerHolder.Api30Impl(window.insetsController, windowCompat)
                    .apply { hostWindow = window }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                InsetsControllerHolder.Api26Impl(window, windowCompat)
            } else {
                InsetsControllerHolder.LegacyImpl(window, windowCompat)
            }
            // The same hide mask and behavior are applied whichever implementation was chosen.
            controller.hide(7)
            controller.applyBehavior()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Reported first, while sessionData still holds the final state; any failure,
            // including an uninitialized sessionData, is ignored.
            LogUtils.trackVideoPlaybackSession(this, sessionData)
        } catch (ignored: Exception) {
        }
        // Reset the playback flag
        playbackStarted = false
        // Release player resources
        player?.let {
            try {
                // Stop playback first
                it.stop()
                it.playWhenReady = false
            } catch (e: Exception) {
                // Ignore errors during cleanup
            }
            // The field is cleared right away so code that reads it sees null, while the captured
            // instance is released 100 ms later on the main looper.
            player = null
            // Release the player after a short delay
            Handler(Looper.getMainLooper()).postDelayed({ it.release() }, 100)
        }
        // Clear FLAG_KEEP_SCREEN_ON to allow screen to turn off normally
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
