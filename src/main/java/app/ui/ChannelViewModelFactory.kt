/*
 * Gives the view-model provider a factory that hands the repository, application, view mode and
 * start ids to a new IptvViewModel.
 */
package app.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vt.hibrowser.activity.iptv.IPTVRepository
import com.vt.hibrowser.activity.iptv.ViewMode

/**
 * Builds the [IptvViewModel] of IPTVChannelViewerActivity for one view mode, start playlist and
 * start channel (-1 when not given).
 */
class ChannelViewModelFactory(
    private val repository: IPTVRepository,
    private val application: Application,
    private val viewMode: ViewMode,
    private val playlistId: Long,
    private val channelId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for IptvViewModel or any supertype of it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(IptvViewModel::class.java)) {
            // The constructor takes channelId before playlistId, the reverse of this factory's
            // order.
            return IptvViewModel(repository, application, viewMode, channelId, playlistId) as T
        }
        // Any other class fails at once.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
