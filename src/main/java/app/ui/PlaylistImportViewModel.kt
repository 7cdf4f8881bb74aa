package app.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.vt.hibrowser.R
import com.vt.hibrowser.activity.iptv.IPTVChannel
import com.vt.hibrowser.activity.iptv.IPTVPlaylist
import com.vt.hibrowser.activity.iptv.IPTVRepository
import java.util.concurrent.TimeUnit
import kotlin.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Drives playlist imports and exposes one ImportUiState combining live repository lists with the
 * status of the import currently running.
 */
class PlaylistImportViewModel(
    val repository: IPTVRepository,
    private val context: Context
) : ViewModel() {

    /**
     * Every write replaces the whole state through copy. The init collectors run on
     * viewModelScope's main dispatcher, and the status writes switch to Main, so these
     * read-copy-write steps never overlap across threads.
     */
    private val _uiState = MutableStateFlow(ImportUiState())
    val uiState: StateFlow<ImportUiState> = _uiState.asStateFlow()

    /**
     * The parser handles plain M3U downloads, and the fetcher handles the credential (Xtream) path
     * chosen in importPlaylist.
     */
    private val parser = M3UParser(context)
    private val fetcher = NetworkFetcher(context)
    
    // Configure OkHttp client
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private suspend fun checkPlaylistNotExists(url: String) {
        val existingPlaylist = repository.getPlaylistByUrl(url)
        if (existingPlaylist != null) {
            throw Exception("${context.getString(R.string.iptv_error_playlist_exists)}: ${existingPlaylist.name}")
        }
    }

    /**
     * Adds a Basic Authorization header only when both username and password are non-empty.
     * NO_WRAP keeps the Base64 of "user:pass" on one line, so the header holds no line break.
     * Returns only the first element of the parser's result pair.
     */
    private suspend fun downloadPlaylist(url: String, username: String?, password: String?): List<M3UChannelInfo> {
        val requestBuilder = Request.Builder().url(url)
        if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
            val credential = "$username:$password"
            val basicAuth = "Basic " + android.util.Base64.encodeToString(credential.toByteArray(), android.util.Base64.NO_WRAP)
            requestBuilder.header("Authorization", basicAuth)
        }
        val request = requestBuilder.build()
        
        showStatus("正在下载列表...")
        
        // This is a blocking call, so it relies on importPlaylist having already moved to
        // Dispatchers.IO.
        val response = httpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            // Closing the response before throwing releases its connection, since a failed
            // response body is never read.
            response.close()
            throw Exception("Download failed: ${response.code}")
        }
        
        // use closes the stream once parsing ends or fails. A null body becomes an "Empty response
        // body" failure instead of an empty list.
        return response.body?.byteStream()?.use { inputStream ->
            showStatus("正在解析列表...")
            withContext(Dispatchers.Default) {
                parser.parse(inputStream, false).first
            }
        } ?: throw Exception("Empty response body")
    }

    /**
     * Hops to Main so status writes follow the same single-thread rule as the collectors in init.
     */
    private suspend fun showStatus(message: String) {
        withContext(Dispatchers.Main) {
            _uiState.value = _uiState.value.copy(status = message)
        }
    }

    /**
     * Inserts the playlist row first because every channel needs its generated id. sortOrder =
     * index keeps the source order. Inserts run in batches of 500, so 1,234 channels become
     * batches of 500, 500 and 234. Returns the number of channels inserted.
     */
    private suspend fun saveChannels(url: String, name: String, channels: List<M3UChannelInfo>): Int {
        showStatus("正在保存 ${channels.size} 个频道...")
        
        val playlist = IPTVPlaylist(
            name = name,
            url = url,
            description = "从 $url 导入",
            channelCount = channels.size,
            isEnabled = true,
            lastUpdateTime = System.currentTimeMillis()
        )
        
        val playlistId = repository.insertPlaylist(playlist)
        
        val iptvChannels = channels.mapIndexed { index, info ->
            IPTVChannel(
                name = info.name,
                url = info.url,
                logoUrl = info.tvgLogo,
                groupTitle = info.groupTitle,
                tvgId = info.tvgId,
                tvgName = info.tvgName,
                tvgLanguage = info.tvgLanguage,
                tvgCountry = info.tvgCountry,
                radioGroup = info.radioGroup,
                timeshift = info.timeshift,
                catchup = info.catchup,
                userAgent = info.userAgent,
                referer = info.referer,
                playlistId = playlistId,
                sortOrder = index,
                isEnabled = true
            )
        }
        
        // Insert channels in batches
        iptvChannels.chunked(500).forEach { batch ->
            repository.insertChannels(batch)
        }
        
        // Runs only after every batch is stored, so the stored count matches the rows written.
        repository.updatePlaylistChannelCount(playlistId, iptvChannels.size)
        // A failure to restore favorites does not fail the import
        try {
            // Runs last, once the new channel rows exist. Any exception here is swallowed, so the
            // import still reports success.
            repository.restoreFavoritesForReimportedPlaylist(playlistId)
        } catch (e: Exception) {
        }
        
        return iptvChannels.size
    }

    /**
     * Turns every exception into Result.failure, including duplicates, HTTP errors and empty
     * lists. On success, the Result carries the inserted channel count.
     */
    suspend fun importPlaylist(url: String, name: String, username: String?, password: String?): Result<Int> {
        try {
            return withContext(Dispatchers.IO) {
                val normalizedUrl = url.trim().let {
                    if (!it.startsWith("http://") && !it.startsWith("https://")) "http://$it" else it
                }
                
                checkPlaylistNotExists(normalizedUrl)
                
                // Both credentials must be non-blank to take the fetcher path. A blank but
                // non-empty pair falls through to downloadPlaylist.
                val channels: List<M3UChannelInfo> = if (!username.isNullOrBlank() && !password.isNullOrBlank()) {
                    val inputUrl = url.trim().let {
                        if (!it.startsWith("http://") && !it.startsWith("https://")) "http://$it" else it
                    }
                    var baseUrl = inputUrl
                    try {
                        val uri = java.net.URI(inputUrl)
                        baseUrl = "${uri.scheme}://${uri.host}" + if (uri.port != -1) ":${uri.port}" else ""
                    } catch (e: Exception) {
                        // Keep the normalized URL when it cannot be parsed
                    }
                    withContext(Dispatchers.IO) {
                        fetcher.fetchXtreamPlaylist(baseUrl, username, password)
                    }
                } else {
                    downloadPlaylist(normalizedUrl, username, password)
                }
                
                // This check fails before anything is written, so an empty source never creates a
                // playlist row.
                if (channels.isEmpty()) {
                    throw Exception(context.getString(R.string.iptv_error_no_channels_found))
                }
                
                // The playlist is stored under the same normalized URL that checkPlaylistNotExists
                // looks up, so importing the same address again fails.
                val importedCount = saveChannels(normalizedUrl, name, channels)
                Result.success(importedCount)
            }
        } catch (e: Exception) {
            if (e is java.net.UnknownHostException || e.message?.contains("Unable to resolve host") == true) {
                e.message
            } 
            return Result.failure(e)
        }
    }

    /**
     * Wraps importPlaylist in a callback API. Before either callback runs on Main, it clears
     * progress and status, so callers can update the UI directly from the callback.
     */
    fun importPlaylistAsync(
        url: String, 
        name: String, 
        username: String?, 
        password: String?, 
        onSuccess: (Int) -> Unit, 
        onFailure: (Throwable) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                withContext(Dispatchers.Main) {
                    _uiState.value = _uiState.value.copy(status = "正在连接...")
                }
                val result = importPlaylist(url, name, username, password)
                
                result.fold(
                    onSuccess = { count ->
                        withContext(Dispatchers.Main) {
                            _uiState.value = _uiState.value.copy(progress = null, status = null)
                            onSuccess(count)
                        }
                    },
                    onFailure = { error ->
                        withContext(Dispatchers.Main) {
                            _uiState.value = _uiState.value.copy(progress = null, status = null)
                            onFailure(error)
                        }
                    }
                )
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    _uiState.value = _uiState.value.copy(progress = null, status = null)
                    onFailure(e)
                }
            }
        }
    }

    /**
     * Starts four collectors that live until the ViewModel is cleared. Each one mirrors a single
     * repository flow into its own state field, and collectLatest drops an update still in
     * progress when a newer list arrives.
     */
    init {
        viewModelScope.launch {
            repository.getAllPlaylists().collectLatest { playlists ->
                _uiState.value = _uiState.value.copy(playlists = playlists)
            }
        }
        viewModelScope.launch {
            repository.getFavoriteChannels().collectLatest { favorites ->
                _uiState.value = _uiState.value.copy(favoriteChannels = favorites)
            }
        }
        viewModelScope.launch {
            repository.getAllChannels().collectLatest { channels ->
                _uiState.value = _uiState.value.copy(channels = channels)
            }
        }
        viewModelScope.launch {
            repository.getAllGroupsForMainScreen().collectLatest { groups ->
                _uiState.value = _uiState.value.copy(groups = groups)
            }
        }
    }
}
