/*
 * Builds the IPTV player's view model on the given repository; a request for any other class
 * throws.
 */
package app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.ui.IPTVPlayerViewModel
import com.vt.hibrowser.activity.iptv.IPTVRepository

/**
 * Builds the [IPTVPlayerViewModel] of IPTVPlayerActivity on the shared repository.
 */
class RepositoryViewModelFactory(private val repository: IPTVRepository) : ViewModelProvider.Factory {

    /**
     * The cast to T holds because T is IPTVPlayerViewModel or a supertype of it whenever that line
     * runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(IPTVPlayerViewModel::class.java)) {
            return IPTVPlayerViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
