/*
 * Replacement for androidx.tvprovider's Channel (library not served here): a channel row of the
 * platform TV provider (android.media.tv.TvContract.Channels), only the members the app calls.
 */
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.net.Uri

class Channel private constructor(private val values: ContentValues) {

    /** The row to insert into [TvContractCompat.Channels.CONTENT_URI]. */
    fun toContentValues(): ContentValues = ContentValues(values)

    class Builder {
        private val values = ContentValues()

        fun setType(type: String): Builder = apply { values.put(TvContractCompat.Channels.COLUMN_TYPE, type) }

        fun setDisplayName(displayName: String): Builder =
            apply { values.put(TvContractCompat.Channels.COLUMN_DISPLAY_NAME, displayName) }

        fun setAppLinkIntentUri(uri: Uri?): Builder =
            apply { values.put(TvContractCompat.Channels.COLUMN_APP_LINK_INTENT_URI, uri?.toString()) }

        fun build(): Channel = Channel(ContentValues(values))
    }
}
