package app

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf

/**
 * Counter that HomeActivity provides to its Compose content and bumps on resume, new intent and
 * user leave. Content keyed on it reloads its data whenever the value changes; 0 means it was
 * never bumped.
 */
val LocalRecomposeTrigger: ProvidableCompositionLocal<Int> = compositionLocalOf { 0 }
