package common

import android.content.ContentResolver
import android.net.Uri

/** Deletes a content URI through its provider. */
object ContentDeleter {
    /** Returns the number of rows the provider removed. */
    fun delete(resolver: ContentResolver, uri: Uri): Int = resolver.delete(uri, null, null)
}
