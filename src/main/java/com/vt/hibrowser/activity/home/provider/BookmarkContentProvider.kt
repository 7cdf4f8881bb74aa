/*
 * Exposes favorites rows from AppDatabase to other apps as a read-only ContentProvider. onCreate
 * resolves the provider's authority from the package manifest and builds the URI matcher that both
 * query and getType rely on. query blocks the calling thread with runBlocking, reads the
 * favorites, and fills each row's thumbnail column through loadFavicon, which finds the cached
 * favicon of the row's URL host. Insert, delete and update change nothing and report null or zero.
 */
package com.vt.hibrowser.activity.home.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.ui.ReadCachedFileBase64
import com.vt.hibrowser.singleton.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.net.URL

class BookmarkContentProvider: ContentProvider() {
    /**
     * Assigned in onCreate; query or getType running before onCreate would throw on access.
     */
    private lateinit var uriMatcher: UriMatcher
    /**
     * Stays as the fallback when the manifest lookup fails or finds no entry for this class, and
     * the URI patterns are then registered under it.
     */
    private var authority = "com.vt.browser.provider"

    override fun onCreate(): Boolean {
        context?.let { ctx ->
            try {
                val pInfo = ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_PROVIDERS)
                val providers = pInfo.providers
                // Matching on the class name makes the patterns follow this provider's manifest
                // entry; any exception in the lookup is swallowed and leaves the fallback in
                // place.
                providers?.forEach { provider ->
                    if (provider.name == BookmarkContentProvider::class.java.name) {
                        authority = provider.authority
                    }
                }
            } catch (e: Exception) { }
        }

        // Codes 1 and 2 are the values that the when branches in query and getType switch on.
        uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
            addURI(authority, "speeddial", 1) // Matches all rows
            addURI(authority, "speeddial/#", 2) // Matches a single row: /speeddial/{id}
        }

        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String?>?,
        selection: String?,
        selectionArgs: Array<out String?>?,
        sortOrder: String?
    ): Cursor? {
        uri?.toString()
        projection?.joinToString(", ")
        val countryColumnName = "country"

        // The order of these columns must match the order of the values in each addRow array
        // below.
        val cursor = MatrixCursor(arrayOf("_id", "url", "title", "thumbnail", countryColumnName))

        when (uriMatcher.match(uri)) {
            1 -> { // Match all items
                try {
                    runBlocking {
                        // filterNotNull drops null rows, so every row that is added has an item
                        // behind it.
                        var items = AppDatabase.getDb().favoritesDao().getAll(false).filterNotNull()
                        items.forEachIndexed { index, item ->
                            val faviconPath = loadFavicon(this@BookmarkContentProvider, item.url)
                            cursor.addRow(
                                arrayOf(
                                    item.id,
                                    item.url ?: "",
                                    item.title ?: "",
                                    faviconPath,
                                    item.country)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Errors are ignored; the cursor is returned as filled so far
                }
            }
            2 -> { // Match single item by ID
                // For example, speeddial/42 yields 42; a null id leaves the cursor empty.
                val id = uri.lastPathSegment?.toLongOrNull()
                if (id != null) {
                    try {
                        runBlocking {
                            val item = AppDatabase.getDb().favoritesDao().getById(id)
                            // An id with no stored item returns an empty cursor rather than null.
                            item?.let {
                                val faviconPath = loadFavicon(this@BookmarkContentProvider, item.url)
                                cursor.addRow(
                                    arrayOf(
                                        item.id,
                                        item.url ?: "",
                                        item.title ?: "",
                                        faviconPath,
                                        it.country
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Errors are ignored; the cursor is returned as filled so far
                    }
                }
            }
            else -> {
                // Unknown URI
                uri.toString()
                // Unmatched URIs get null, which callers can tell apart from an empty cursor.
                return null
            }
        }
        // Registers the cursor for change notifications on the queried URI.
        cursor.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            // With the fallback authority, this gives
            // vnd.android.cursor.dir/vnd.com.vt.browser.provider.speeddial.
            1 -> "vnd.android.cursor.dir/vnd.$authority.speeddial"
            2 -> "vnd.android.cursor.item/vnd.$authority.speeddial"
            else -> null
        }
    }

    /**
     * Writes are not supported, so no row is created.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        return 0
    }
    companion object {
        /**
         * The provider itself is passed on to ReadCachedFileBase64 as its third argument.
         */
        private suspend fun loadFavicon(c: BookmarkContentProvider, url: String?): String? {
            if (url.isNullOrEmpty()) return null
            return try {
                // A malformed URL throws here, and the catch below turns that into a null
                // thumbnail.
                val u1: URL = URL(url)
                val encodedUlr: String = u1.host ?: return null
                val hostQuery = AppDatabase.getDb().hostsDao().findByHostName(encodedUlr)
                val favicon = hostQuery?.favicon ?: return null
                // The cached file is read on the IO dispatcher.
                withContext(Dispatchers.IO) {
                    ReadCachedFileBase64(
                        favicon,
                        encodedUlr,
                        c
                    )
                }
            } catch (e: Exception) {
                // Any failure yields a null thumbnail instead of failing the whole row.
                null
            }
        }
    }
}
