/*
 * Turns app events into a name plus a parameter map and writes each one as a single info line to
 * the Android log, while exceptions are written as error lines with their stack trace. Every track
 * method flattens its arguments, or one of the data holder classes, into a map and hands it to
 * logEvent. URLs are cut to 500 characters and some free text is cut as noted. The holder classes
 * are filled in by callers over time and read once, when the matching track method runs. Feedback
 * is the only event that is also stored outside the device, as a Firestore document.
 */
package com.vt.hibrowser.utils

import android.content.Context
import android.util.Log
import app.ui.SurveyAnswers
import com.google.firebase.firestore.FirebaseFirestore

/**
 * Event and error reporting. The published app sends these to an analytics / crash-reporting
 * service; this build writes them to the device log (tag "LogUtils") instead.
 */
object LogUtils {
    /**
     * Shared by every line this object writes, so filtering the log on this tag shows all events
     * and recorded exceptions together.
     */
    private const val TAG = "LogUtils"

    /**
     * eventName is the value logged under "switch", so renaming the constant does not change what
     * appears in the log.
     */
    enum class SwitchEvent(val eventName: String) {
        FULLSCREEN_MODE("fullscreen_mode")
    }

    /**
     * Startup timings in milliseconds that trackAppStartup logs unchanged; startType is passed
     * through as given.
     */
    class StartupData(
        val totalTtiMs: Long,
        val appOnCreateMs: Long,
        val firstFrameMs: Long,
        val handlerMs: Long,
        val startType: String
    )

    /** Counters of one visit to the downloads screen. */
    class DownloadUISessionStats {
        /**
         * Plain mutable counters; nothing reads them until trackDownloadUISession turns them into
         * a map.
         */
        var durationMs = 0L
        var totalDownloadsInList = 0
        var cancelCount = 0
        var retryCount = 0
    }

    /**
     * Only the number of these records per session reaches the log, never their fields.
     */
    class PlayPauseEvent(val positionMs: Long, val timestamp: Long, val action: String, val requestedFrom: String)

    class SeekEvent(val fromMs: Long, val toMs: Long, val jumpMs: Long, val timestamp: Long, val direction: String)

    class SpeedChangeEvent(val fromSpeed: Float, val toSpeed: Float, val positionMs: Long, val timestamp: Long)

    /** One video player session; the player fills in the counters while it plays. */
    class VideoSessionData(
        val url: String,
        val title: String? = null,
        val sourceActivity: String? = null,
        val referrerDomain: String? = null,
        val mimeType: String? = null,
        val domain: String? = null,
        val videoSource: String = "unknown",
        val videoFormat: String = "unknown",
        val hasMimeType: Boolean = false
    ) {
        /**
         * Fixed when the object is built, and trackVideoPlaybackSession subtracts it from the
         * clock at logging time: built at 1000 ms and logged at 61000 ms gives session_ms 60000.
         */
        val sessionStart = System.currentTimeMillis()
        var loadTimeMs = 0L
        var initialBufferTimeMs = 0L
        var rebufferCount = 0
        var totalRebufferTimeMs = 0L
        var videoDuration = 0L
        var playbackStarted = false
        var playbackStartTime = 0L
        var playbackCompleted = false
        /**
         * Only the sizes of these three lists are logged, as play_pause_events, seek_events and
         * speed_changes.
         */
        val playPauseEvents = mutableListOf<PlayPauseEvent>()
        val seekEvents = mutableListOf<SeekEvent>()
        val speedChangeEvents = mutableListOf<SpeedChangeEvent>()
    }

    @JvmStatic
    fun logEvent(name: String, params: Map<String, Any?> = emptyMap()) {
        // The map's toString renders the parameters as {key=value, ...}, and null values print as
        // "null".
        Log.i(TAG, "$name $params")
    }

    @JvmStatic
    fun recordException(e: Throwable) {
        // Passing the throwable makes the log include its full stack trace.
        Log.e(TAG, "recorded exception", e)
    }

    fun trackSearchInputMethod(method: String, query: String, source: String) {
        // Only the length of the query is logged, never its text: "cats" logs query_length 4.
        logEvent("search_input_method", mapOf("method" to method, "query_length" to query.length, "source" to source))
    }

    fun trackUserAgentChange(userAgent: String, previous: String?, source: String) {
        logEvent("user_agent_change", mapOf("user_agent" to userAgent, "previous" to previous, "source" to source))
    }

    fun logAdBlockReport(context: Context, url: String, reason: String) {
        // take(500) keeps at most the first 500 characters and leaves shorter URLs unchanged;
        // context is not used.
        logEvent("adblock_report", mapOf("url" to url.take(500), "reason" to reason))
    }

    fun trackDownloadAction(
        context: Context,
        action: String,
        downloadId: Long,
        url: String?,
        filename: String?,
        progress: Int,
        bytes: Long
    ) {
        // url is nullable here, and ?.take keeps a null URL as null in the map.
        logEvent(
            "download_action",
            mapOf(
                "action" to action, "download_id" to downloadId, "url" to url?.take(500),
                "filename" to filename, "progress" to progress, "bytes" to bytes
            )
        )
    }

    fun trackDownloadUISession(context: Context, stats: DownloadUISessionStats) {
        logEvent(
            "download_ui_session",
            mapOf(
                "duration_ms" to stats.durationMs, "total_downloads" to stats.totalDownloadsInList,
                "cancel_count" to stats.cancelCount, "retry_count" to stats.retryCount
            )
        )
    }

    /** Logs the survey's answers and stores them as a document of the "user_feedback" collection. */
    fun logUserFeedback(context: Context, feedbackText: String, answers: SurveyAnswers) {
        // The same map is both logged and stored. The feedback text is capped at 1000 characters,
        // and the timestamp is the device clock in milliseconds at the moment of the call.
        val document = mapOf(
            "smoothness" to answers.smoothnessAnswer, "features" to answers.featuresAnswer,
            "improvement" to answers.improvementAnswer, "feedback" to feedbackText.take(1000),
            "timestamp" to System.currentTimeMillis()
        )
        logEvent("user_feedback", document)
        // add runs asynchronously and only its failure is handled, by passing the exception to
        // recordException. The log line above has already been written whatever the store result.
        FirebaseFirestore.getInstance().collection("user_feedback").add(document)
            .addOnFailureListener { recordException(it) }
    }

    fun trackAppStartup(context: Context, data: StartupData) {
        logEvent(
            "app_startup",
            mapOf(
                "total_tti_ms" to data.totalTtiMs, "app_on_create_ms" to data.appOnCreateMs,
                "first_frame_ms" to data.firstFrameMs, "handler_ms" to data.handlerMs, "start_type" to data.startType
            )
        )
    }

    fun trackBookmarkAction(action: String, url: String, title: String, source: String) {
        // The title is capped at 200 characters and the URL at 500.
        logEvent("bookmark_action", mapOf("action" to action, "url" to url.take(500), "title" to title.take(200), "source" to source))
    }

    fun trackSwitchEvent(event: SwitchEvent, enabled: Boolean, source: String) {
        logEvent("switch_event", mapOf("switch" to event.eventName, "enabled" to enabled, "source" to source))
    }

    fun trackVideoPlaybackError(
        context: Context,
        errorType: String,
        message: String,
        url: String,
        domain: String?,
        mimeType: String?
    ) {
        logEvent(
            "video_playback_error",
            mapOf("error_type" to errorType, "message" to message, "url" to url.take(500), "domain" to domain, "mime_type" to mimeType)
        )
    }

    fun trackVideoPlaybackSession(context: Context, data: VideoSessionData) {
        // session_ms is computed at the moment of this call, so calling it a second time later
        // reports a larger value for the same session.
        logEvent(
            "video_playback_session",
            mapOf(
                "url" to data.url.take(500), "title" to data.title, "source_activity" to data.sourceActivity,
                "referrer_domain" to data.referrerDomain, "domain" to data.domain, "mime_type" to data.mimeType,
                "video_source" to data.videoSource, "video_format" to data.videoFormat,
                "session_ms" to System.currentTimeMillis() - data.sessionStart, "load_time_ms" to data.loadTimeMs,
                "initial_buffer_ms" to data.initialBufferTimeMs, "rebuffer_count" to data.rebufferCount,
                "rebuffer_ms" to data.totalRebufferTimeMs, "duration_ms" to data.videoDuration,
                "started" to data.playbackStarted, "completed" to data.playbackCompleted,
                "play_pause_events" to data.playPauseEvents.size, "seek_events" to data.seekEvents.size,
                "speed_changes" to data.speedChangeEvents.size
            )
        )
    }
}
