/*
 * Draws the search engine icon for a URL and label through SearchEngineIcon.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.ui.SearchEngineComposables.SearchEngineIcon

@Composable
internal fun ContentInvoker(engineUrl: String, engineLabel: String) {
    SearchEngineIcon(engineUrl, engineLabel)
}
