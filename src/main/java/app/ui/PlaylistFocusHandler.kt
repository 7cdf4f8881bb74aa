/*
 * Copies each focus-change event into a shared MutableState flag, so anything reading focusedState
 * sees whether the attached element holds focus.
 */
package app.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import com.vt.hibrowser.activity.iptv.IPTVPlaylist

class PlaylistFocusHandler(
	private val playlist: IPTVPlaylist,
	@Suppress("UNUSED_PARAMETER") index: Int,
	private val focusedState: MutableState<Boolean>
) : (FocusState) -> Unit {
	override fun invoke(focusState: FocusState) {
		// Replaced on every event, so the flag also goes back to false when focus leaves.
		focusedState.value = focusState.isFocused
		playlist.name to focusState.isFocused
	}
}
