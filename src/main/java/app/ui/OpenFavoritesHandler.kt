package app.ui

import android.content.Context
import android.content.Intent
import com.vt.hibrowser.activity.iptv.IPTVChannelViewerActivity

/**
 * Logs first, then opens the viewer; favorite_count is card.channels.size at click time.
 */
class OpenFavoritesHandler(private val card: ChannelGroup, private val context: Context) : () -> Unit {
    override fun invoke() {
        // log completo
        Analytics.logEvent(
            event = "open_favorites",
            source = "more_card",
            params = mapOf("favorite_count" to card.channels.size.toString())
        )
        // navigazione
        val intent = Intent(
            context,
            IPTVChannelViewerActivity::class.java
        ).apply {
            putExtra("view_mode", "FAVORITES")
            // Sent as -1L, not left out, alongside the FAVORITES view mode.
            putExtra("channel_id", -1L)
        }
        
        context.startActivity(intent)
    }
}

/** The name [FavoriteChannelsContent] opens a group of channels by. */
typealias OpenChannelGroupAction = OpenFavoritesHandler
