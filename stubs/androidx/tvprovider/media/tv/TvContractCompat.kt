/*
 * Replacement for androidx.tvprovider (not served by any registry here): only the members the app
 * calls. The names and values are the platform's TV provider contract, android.media.tv.TvContract,
 * which the app writes through with a ContentResolver.
 */
package androidx.tvprovider.media.tv

import android.media.tv.TvContract
import android.net.Uri

object TvContractCompat {

    object Channels {
        val CONTENT_URI: Uri = TvContract.Channels.CONTENT_URI
        const val _ID = "_id"
        const val COLUMN_DISPLAY_NAME = "display_name"
        const val COLUMN_TYPE = "type"
        const val COLUMN_APP_LINK_INTENT_URI = "app_link_intent_uri"
        const val TYPE_PREVIEW = "TYPE_PREVIEW"
    }

    object PreviewPrograms {
        val CONTENT_URI: Uri = TvContract.PreviewPrograms.CONTENT_URI
        const val _ID = "_id"
        const val COLUMN_CHANNEL_ID = "channel_id"
        const val COLUMN_TYPE = "type"
        const val COLUMN_TITLE = "title"
        const val COLUMN_SHORT_DESCRIPTION = "short_description"
        const val COLUMN_POSTER_ART_URI = "poster_art_uri"
        const val COLUMN_INTENT_URI = "intent_uri"
        const val COLUMN_INTERNAL_PROVIDER_ID = "internal_provider_id"
        const val TYPE_CLIP = 4
    }
}
