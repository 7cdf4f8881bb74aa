/*
 * Deletes every stored playlist through the view model's repository on the IO dispatcher.
 */
package app.ui

suspend fun deleteAllPlaylistsJob(owner: PlaylistImportViewModel) {
    kotlinx.coroutines.withContext(AppDispatchers.io) {
        owner.repository.deleteAllPlaylists()
    }
}
