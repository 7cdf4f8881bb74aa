/*
 * Provides a static composition local whose default value is a new ThemeState.
 */
package app.ui

import androidx.compose.runtime.staticCompositionLocalOf

object ThemeLocals {
    val LocalThemeState = staticCompositionLocalOf { ThemeState() }
}
