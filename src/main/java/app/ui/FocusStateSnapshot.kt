/*
 * Reads the group-expanded, fullscreen and favorites-mode flags into a triple, in that order.
 */
package app.ui

class FocusStateSnapshot(private val focusState: ChannelListFocusState) :
()-> Triple<Boolean, Boolean, Boolean> {
    override fun invoke()=Triple(focusState.groupExpanded(), focusState.fullscreen(), focusState.favoritesMode())
}
