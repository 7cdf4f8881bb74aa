/*
 * Keeps one preview channel named "Hi Browser" on the Android TV home screen filled with a fixed
 * set of website programs whenever a broadcast arrives. onReceive hands the work to a shared IO
 * coroutine scope, where refreshPreviewChannel, under a shared mutex, calls ensurePreviewChannel
 * to find the channel by display name and clear its programs, or to create it, and then
 * addDefaultWebsites inserts one preview program per website. Programs are tied to the channel by
 * reading the whole preview-program table and comparing the channel id column. Failures are caught
 * at each level and show up only as -1 ids, false flags or -1 counts.
 */
package com.vt.hibrowser.receivers

import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.media.tv.TvContract
import android.net.Uri
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import com.vt.hibrowser.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TvLauncherReceiver : android.content.BroadcastReceiver() {
    companion object {
        /**
         * Held in the companion object so it outlives a single onReceive call; the SupervisorJob
         * keeps one failed refresh from cancelling later launches in the same scope.
         */
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        /**
         * Shared by all receiver instances, so refreshes run one at a time and never delete from
         * or insert into the channel at the same time.
         */
        private val mutex = Mutex()
    }

    /**
     * Removes all programs for the given channel using content resolver.
     */
    private suspend fun removeProgramsForChannel(context: Context, channelId: Long): Boolean {
        // Returns true only when every per-row delete succeeded and no programs remain after the
        // checks below; any exception outside the per-row delete gives false.
        return try {
            var allRemoved = true
            context.contentResolver.query(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                arrayOf(TvContractCompat.PreviewPrograms._ID, TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID),
                null, null, null
            )?.use { cursor ->
                    val idIdx = cursor.getColumnIndexOrThrow(TvContractCompat.PreviewPrograms._ID)
                    // The query has no selection, so every preview program row is read and the
                    // channel match is done here by comparing ids.
                    val channelIdIdx = cursor.getColumnIndexOrThrow(TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID)
                    while (cursor.moveToNext()) {
                        val currentChannelId = cursor.getLong(channelIdIdx)
                        if (currentChannelId == channelId) {
                            val programId = cursor.getLong(idIdx)
                            val programUri = ContentUris.withAppendedId(TvContractCompat.PreviewPrograms.CONTENT_URI, programId)
                            try {
                                context.contentResolver.delete(programUri, null, null)
                            } catch (e: Exception) {
                                // A failed delete only marks the result false; the loop goes on
                                // deleting the remaining rows.
                                allRemoved = false
                            }
                        }
                    }
            }
            // The result depends on a count taken after 150 ms and, if programs remain, a second
            // count after another 300 ms; a count of -1 from a failed query is not above zero, so
            // it never causes false by itself.
            delay(150L)
            // Verify all programs are actually removed
            val remainingPrograms = countProgramsForChannel(context, channelId)
            if (remainingPrograms > 0) {
                delay(300L)
                val stillRemaining = countProgramsForChannel(context, channelId)
                if (stillRemaining > 0) {
                    return false
                }
            }
            allRemoved
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the channel id and a flag: for a found channel, the id and the removal result; for a
     * new channel, its parsed id (or -1) and true; on a null insert result or any exception, -1
     * and false.
     */
    private suspend fun ensurePreviewChannel(context: Context): Pair<Long, Boolean> {
        return try {
            // 1. Query for existing channel
            context.contentResolver.query(
                TvContractCompat.Channels.CONTENT_URI,
                arrayOf(TvContractCompat.Channels._ID, TvContractCompat.Channels.COLUMN_DISPLAY_NAME),
                null, null, null
            )?.use { cursor ->
                    while (cursor.moveToNext()) {
                        val name = cursor.getString(cursor.getColumnIndexOrThrow(TvContractCompat.Channels.COLUMN_DISPLAY_NAME))
                        // The first row with exactly this display name wins; any later rows with
                        // the same name are left untouched.
                        if (name == "Hi Browser") {
                            val channelId = cursor.getLong(cursor.getColumnIndexOrThrow(TvContractCompat.Channels._ID))

                            // This return leaves ensurePreviewChannel directly from inside the use
                            // lambda, and use still closes the cursor.
                            val success = removeProgramsForChannel(context, channelId)
                            return Pair(channelId, success)
                        }
                    }
            }
            // 2. Channel does not exist, create one
            val uri = Uri.parse("hibrowser://${context.packageName}")
            val channel = Channel.Builder()
                .setType(TvContractCompat.Channels.TYPE_PREVIEW)
                .setDisplayName("Hi Browser")
                .setAppLinkIntentUri(uri)
                .build()
            // A null insert result ends the method here with the failure pair, so no logo or
            // browsable request is attempted.
            val channelUri = context.contentResolver.insert(TvContractCompat.Channels.CONTENT_URI, channel.toContentValues()) ?: return Pair(-1L, false)
            // The new id is the URI's last path segment, so a URI ending in /42 gives 42; a
            // missing or non-numeric segment gives -1 and skips the logo and browsable steps.
            val channelId = channelUri.lastPathSegment?.toLongOrNull() ?: -1L
            if (channelId != -1L) {
                // Set ic_launcher as the channel logo
                try {
                    // The launcher icon is passed as an android.resource URI built by
                    // getResourceUri; if storing it throws, the channel is still returned as
                    // created.
                    ChannelLogoUtils.storeChannelLogo(
                        context,
                        channelId,
                        getResourceUri(context.resources, R.drawable.ic_launcher)
                    )
                } catch (e: Exception) {
                    // Logo setting failed - don't crash
                }
                // requestChannelBrowsable exists only from API 26, so older devices skip the
                // request for the system to show the channel.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    android.media.tv.TvContract.requestChannelBrowsable(context, channelId)
                }

            }
            // The flag is true even when the id parsed to -1; the caller's check on the id then
            // stops any programs from being added.
            Pair(channelId, true)
        } catch (e: Exception) {
            Pair(-1L, false)
        }
    }

    /**
     * Refreshes the preview channel: removes all programs and re-adds default websites.
     * This method has an internal mutex to prevent concurrent refreshes.
     * 
     * @param context The context used to access the content resolver
     */
    private suspend fun refreshPreviewChannel(context: Context) {
        // The lock covers both finding or creating the channel and adding programs, so a second
        // refresh cannot start clearing the channel while the first is still inserting.
        mutex.withLock {
            try {
                val (channelId, channelExistsOrCreated) = ensurePreviewChannel(context)
                
                // Programs are added only to a fully cleared or newly created channel; for
                // example, an existing channel where one delete failed returns (id, false) and
                // gets no new programs.
                if (channelId != -1L && channelExistsOrCreated) {
                    addDefaultWebsites(context, channelId)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * One website entry: url becomes the program's intent URI and is also the basis of its
     * provider id, poster becomes the poster art URI.
     */
    data class WebsiteInfo(val title: String, val url: String, val poster: String, val description: String)

    private fun addDefaultWebsites(context: Context, channelId: Long) {
        try {
            // Entries are inserted in list order; each insert catches its own errors, so a failure
            // on one entry does not stop the rest.
            listOf(
                WebsiteInfo("Free Streaming Sites Guide", "https://streamguide.example/freestreamingwebsites.html", "https://streamguide.example/20260123-115028.png", "Free video streaming websites"),
                WebsiteInfo("Google", "https://www.google.com", "https://www.olimodo.com/images/site-thumbnails/google.png", "Search the web with Google"),
                WebsiteInfo("YouTube", "https://www.youtube.com", "https://www.olimodo.com/images/site-thumbnails/youtube.png", "Watch videos on YouTube"),
                WebsiteInfo("Wikipedia", "https://www.wikipedia.org", "https://www.olimodo.com/images/site-thumbnails/wikipedia.png", "Explore the free encyclopedia"),
                WebsiteInfo("DuckDuckGo", "https://duckduckgo.com/", "https://www.olimodo.com/images/site-thumbnails/duckduckgo.png", "Data protection search engine and services"),
                WebsiteInfo("Facebook", "https://www.facebook.com/", "https://www.olimodo.com/images/site-thumbnails/facebook.png", "Facebook helps you connect and share with the people"),
                WebsiteInfo("Instagram", "https://www.instagram.com/", "https://www.olimodo.com/images/site-thumbnails/instagram.png", "Instagram brings you closer to the people and things you love"),
                WebsiteInfo("Bing", "https://www.bing.com", "https://www.olimodo.com/images/site-thumbnails/bing.png", "Microsoft's search engine")
            ).forEach { website -> addWebsiteChannel(context, channelId, website) }
        } catch (_: Exception) {}
    }

    private fun addWebsiteChannel(context: Context, channelId: Long, website: WebsiteInfo) {
        try {
            if (hasWebsiteProgram(context, channelId, website)) return
            // Built the same way as in hasWebsiteProgram; both must use the same format, or the
            // duplicate check never matches and each refresh could add copies.
            val providerId = "hibrowser:${website.url}"
            val program = PreviewProgram.Builder()
                .setChannelId(channelId)
                .setType(TvContractCompat.PreviewPrograms.TYPE_CLIP)
                .setTitle(website.title)
                .setPosterArtUri(Uri.parse(website.poster))
                .setDescription(website.description)
                .setIntentUri(Uri.parse(website.url))
                .setInternalProviderId(providerId)
                .build()
            // The returned URI is ignored, so a failed insert leaves no trace beyond the missing
            // program.
            context.contentResolver.insert(TvContractCompat.PreviewPrograms.CONTENT_URI, program.toContentValues())
        } catch (_: Exception) {}
    }

    override fun onReceive(context: Context, intent: Intent) {
        val bundle = intent.extras
        if (bundle != null) {
            for (key in bundle.keySet()) {
                bundle.get(key)
            }
        }
        // Both branches launch the same refresh, so every action delivered to this receiver
        // triggers one; onReceive returns at once while the coroutine runs later on the IO
        // dispatcher.
        when (intent.action) {
            TvContract.ACTION_INITIALIZE_PROGRAMS -> {
                // Always launch a coroutine to refresh the channel on every INITIALIZE_PROGRAMS
                scope.launch {
                    try {
                        refreshPreviewChannel(context)
                    } catch (e: Exception) {
                    }
                }
            }
            
            else -> {
                scope.launch {
                    try {
                        refreshPreviewChannel(context)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Gives 0 when the query returns a null cursor and -1 when the query or a read throws, so
     * callers treat a failed count differently from an empty channel.
     */
    private fun countProgramsForChannel(context: Context, channelId: Long): Int {
        return try {
            context.contentResolver.query(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                arrayOf(TvContractCompat.PreviewPrograms._ID, TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID),
                null, null, null
            )?.use {
                cursor ->
                    var count = 0
                        val channelIdIdx = cursor.getColumnIndexOrThrow(TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID)
                        while (cursor.moveToNext()) {
                            if (cursor.getLong(channelIdIdx) == channelId) {
                            count++
                        }
                    }
                count
            } ?: 0
        } catch (e: Exception) { -1 }
    }

    /**
     * A program counts as present only when both its channel id and provider id match; a null
     * provider id never matches, and any exception gives false, so the caller then inserts.
     */
    private fun hasWebsiteProgram(context: Context, channelId: Long, website: WebsiteInfo): Boolean {
        val providerId = "hibrowser:${website.url}"
        return try {
            var found = false
            context.contentResolver.query(
                TvContractCompat.PreviewPrograms.CONTENT_URI,
                arrayOf(TvContractCompat.PreviewPrograms._ID, TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID, TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID),
                null, null, null
            )?.use {
                cursor ->
                val channelIdIdx = cursor.getColumnIndexOrThrow(TvContractCompat.PreviewPrograms.COLUMN_CHANNEL_ID)
                val providerIdIdx = cursor.getColumnIndexOrThrow(TvContractCompat.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID)
                while (cursor.moveToNext()) {
                    val currentChannelId = cursor.getLong(channelIdIdx)
                    val currentProviderId = cursor.getString(providerIdIdx)
                    if (currentChannelId == channelId && currentProviderId == providerId) {
                        found = true
                        break
                    }
                }
            }
            found
        } catch (e: Exception) {
            false
        }
    }

    fun getResourceUri(resources: Resources, resId: Int): Uri {
        return Uri.Builder()
            .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
            .authority(resources.getResourcePackageName(resId))
            .appendPath(resources.getResourceTypeName(resId))
            .appendPath(resources.getResourceEntryName(resId))
            .build()
    }
}
