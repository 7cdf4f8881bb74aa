package app.ui

import androidx.compose.runtime.ProvidableCompositionLocal

/**
 * The home screen's refresh counter as read by its sections; the same local that HomeActivity
 * provides as [app.LocalRecomposeTrigger].
 */
val LocalHostProvider: ProvidableCompositionLocal<Int> get() = app.LocalRecomposeTrigger
