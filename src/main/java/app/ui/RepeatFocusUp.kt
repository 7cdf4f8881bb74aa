package app.ui

import kotlinx.coroutines.delay

/**
 * Up during full-screen playback opens the channel info bar (isSubMenuOpen); it closes by itself
 * after five seconds unless cancelled (a new Up, or the menu opening).
 */
suspend fun repeatFocusUp(viewModel: IptvViewModel) {
    delay(5000L)
    viewModel.isSubMenuOpen.value = false
}
