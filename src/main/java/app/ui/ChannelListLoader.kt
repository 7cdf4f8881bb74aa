/*
 * Fills the view model's observable values from repository flows. load first starts a coroutine in
 * the given scope that keeps the playlist id-to-name map current. It then collects a second flow,
 * chosen by view mode, inside the calling coroutine, so load stays suspended for as long as that
 * flow keeps emitting. Each emission replaces the stored list and may move a selection index.
 */
package app.ui

import com.vt.hibrowser.activity.iptv.ViewMode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ChannelListLoader(
    private val vm: IptvViewModel
) {

    suspend fun load(scope: CoroutineScope) {
        // launch returns at once and the collection runs alongside, so the name map may arrive
        // before or after the channel data.
        scope.launch {
            vm.repository.getAllPlaylists().collect { playlists ->
                vm.playlistNames.value = playlists.associate {
                    it.id to it.name
                }
            }
        }

        // For any other mode nothing is collected here, and load returns right after starting the
        // name collection.
        when (vm.getViewMode()) {
            ViewMode.PLAYLIST -> {
                vm.repository.getGroupedChannelsByPlaylist(
                    vm.startChannelId
                ).collect { groups ->
                    vm.playlists.value = groups
                    // A default is chosen only while the index is still 0, so a selection made
                    // elsewhere survives later emissions. Example: groups [All, Favorites with 2
                    // channels] gives index 1; if Favorites is empty, All gives 0.
                    if (vm.playlists.value.isNotEmpty() && vm.categoryIndex.value == 0) {
                        val favIndex = groups.indexOfFirst { it.name.equals("Favorites", ignoreCase = true) }
                        if (favIndex != -1 && groups[favIndex].channels.isNotEmpty()) {
                            vm.categoryIndex.value = favIndex
                        } else {
                            val allIndex = groups.indexOfFirst { it.name == "All" }
                            if (allIndex != -1) {
                                vm.categoryIndex.value = allIndex
                            }
                        }
                    }
                }
            }

            ViewMode.FAVORITES -> {
                vm.repository.getFavoriteChannels().collect { channels ->
                    vm.categories.value = channels.sortedWith(
                        ChannelComparator()
                    )

                    // -1L means no start id was given; the index found refers to the list after
                    // sorting.
                    if (vm.startPlaylistId != -1L &&
                        vm.categories.value.isNotEmpty()
                    ) {
                        val idx = vm.categories.value.indexOfFirst {
                            it.id == vm.startPlaylistId
                        }
                        if (idx != -1) {
                            vm.channelIndex.value = idx
                        }
                    }
                }
            }

            else -> Unit
        }
    }
}
