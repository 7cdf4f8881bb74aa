/*
 * Gives ViewModelProvider a ChannelRepository built from the supplied IPTVRepository and Context;
 * a request for any other class fails.
 */
package app.ui

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vt.hibrowser.activity.iptv.IPTVRepository

class IPTVViewModelFactory(
    private val repository: IPTVRepository,
    private val context: Context
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true when the requested class is ChannelRepository or one of its supertypes.
        if (modelClass.isAssignableFrom(ChannelRepository::class.java)) {
            return ChannelRepository(repository, context) as T
        }
        // Every other class ends up here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
