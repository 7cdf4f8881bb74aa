package com.vt.hibrowser.model

import app.ui.MediaInfoParser

/**
 * Describes a video and its metadata.
 */
data class VideoInfo(
    val url: String,
    val title: String?,
    val thumbnail: String?, // Thumbnail image URL, if any
    val duration: String?, // Duration of the video if available
    val mimeType: String? = null, // e.g., "video/mp4", "application/x-mpegURL"
    val durationSeconds: Int? = null, // Duration in seconds
    val resolutions: List<MediaInfoParser.MediaItem2> = emptyList(), // List of available resolutions
    val referer: String? = null // The original referer
) {
    /**
     * An empty list gives "Unknown"; otherwise the labels are joined in list order with ", ".
     */
    val resolutionLabels: String
        get() = if (resolutions.isEmpty()) "Unknown" else resolutions.joinToString(", ") { it.label() }

    companion object {
        /**
         * Only the end of the string is checked, case-sensitively. So "clip.MP4", "clip.webm?x=1"
         * and unknown extensions all fall through to the video/mp4 default.
         */
        fun guessMimeType(url: String): String {
            return when {
                url.endsWith(".mp4") -> "video/mp4"
                url.endsWith(".m3u8") -> "application/x-mpegURL"
                url.endsWith(".mpeg") || url.endsWith(".mpg") -> "video/mpeg"
                url.endsWith(".webm") -> "video/webm"
                url.endsWith(".avi") -> "video/avi"
                url.endsWith(".mkv") -> "video/x-matroska"
                url.endsWith(".mov") -> "video/quicktime"
                url.endsWith(".flv") -> "video/x-flv"
                url.endsWith(".ts") -> "video/mp2t"
                else -> "video/mp4" // Default fallback
            }
        }
    }
}
