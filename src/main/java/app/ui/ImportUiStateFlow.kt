package app.ui

import kotlinx.coroutines.flow.StateFlow

/** The IPTV page's state as the screens collect it (same flow as [PlaylistImportViewModel.uiState]). */
val PlaylistImportViewModel.uiStateFlow: StateFlow<ImportUiState>
    get() = uiState
