package app.ui

import com.vt.hibrowser.activity.iptv.IPTVChannel

/**
 * What the playback error dialog shows: the channel that failed and the error text.
 */
data class PasswordDialogState(
    val channel: IPTVChannel,
    val message: String
)
