/*
 * Wraps screen content in a full-size black box inside a material theme built from
 * darkColorScheme, so the content draws with dark-scheme colours on black.
 */
package app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Full-screen root of the player: dark material theme on a black background.
 */
@Composable
fun PocketScreenScaffold(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = darkColorScheme()) {
        // The black background shows wherever the content leaves the screen uncovered.
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            content()
        }
    }
}
