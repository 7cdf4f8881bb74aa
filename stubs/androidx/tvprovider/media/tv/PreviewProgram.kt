/*
 * Replacement for androidx.tvprovider's PreviewProgram (library not served here): a preview
 * program row of the platform TV provider (android.media.tv.TvContract.PreviewPrograms), only the
 * members the app calls.
 */
package androidx.tvprovider.media.tv

import android.content.ContentValues
import android.net.Uri

/**
 * Collects preview-program columns in a Builder and builds a PreviewProgram holding a copy of
 * them; toContentValues hands out another copy as the row for the TV provider's preview programs
 * table.
 */
class PreviewProgram private constructor(private val values: ContentValues) {

    /** The row to insert into [TvContractCompat.PreviewPrograms.CONTENT_URI]. */
    fun toContentValues(): ContentValues = ContentValues(values)

    class Builder {
        private val values = ContentValues()

        fun setChannelId(channelId: Long): Builder =
            apply { values.put(TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID, channelId) }

        fun setType(type: Int): Builder = apply { values.put(TvContractCompat.PreviewPrograms.COLUMN_TYPE, type) }

        fun setTitle(title: String?): Builder = apply { values.put(TvContractCompat.PreviewPrograms.COLUMN_TITLE, title) }

        fun setDescription(description: String?): Builder =
            apply { values.put(TvContractCompat.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description) }

        fun setPosterArtUri(uri: Uri?): Builder =
            apply { values.put(TvContractCompat.PreviewPrograms.COLUMN_POSTER_ART_URI, uri?.toString()) }

        fun setIntentUri(uri: Uri?): Builder =
            apply { values.put(TvContractCompat.PreviewPrograms.COLUMN_INTENT_URI, uri?.toString()) }

        fun setInternalProviderId(id: String?): Builder =
            apply { values.put(TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, id) }

        fun build(): PreviewProgram = PreviewProgram(ContentValues(values))
    }
}
