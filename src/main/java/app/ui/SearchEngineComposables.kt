package app.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.vt.hibrowser.Config

/** Pieces of the search engine list in the settings. */
object SearchEngineComposables {
    /** Address whose site icon stands for each engine, in the order of [Config.searchEnginesTitles]. */
    val searchEngineFaviconUrls: List<String> get() = Config.searchEnginesURLs.toList()

    /** The engine's site icon, 24 dp; a search glyph until it is loaded or when there is none. */
    @Composable
    fun SearchEngineIcon(url: String, name: String) {
        val favicon = FaviconLoader.rememberFavicon(url)
        if (favicon != null) {
            Image(bitmap = favicon, contentDescription = name, modifier = Modifier.size(24.dp))
        } else {
            Icon(Icons.Default.Search, contentDescription = name, modifier = Modifier.size(24.dp), tint = Color.White)
        }
    }
}
