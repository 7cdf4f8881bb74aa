/*
 * Declares the browser's toolbar and menu actions as ActionItem values, each pairing a string id
 * with a label resource and a Material icon. Callers read the ordered actionItems list, or reach
 * the favorite, search, voice, QR code, zoom and watch-mode items through their own properties.
 */
package app.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Book
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.FullscreenExit
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.ViewAgenda
import androidx.compose.material.icons.filled.ZoomIn
import androidx.compose.material.icons.filled.ZoomOut
import androidx.compose.material.icons.outlined.Tab

/**
 * As an object, its items and their icons are built once on first access and then shared by every
 * caller.
 */
object ActionItems {

    /**
     * Ordered list of the core navigation and page actions; the items declared below it are kept
     * separately and are not part of this list.
     */
    val actionItems = listOf(
        ActionItem(id = "home", textResId = AppStrings.navigate_home, icon = Icons.Filled.Home),
        ActionItem(id = "close", textResId = AppStrings.close, icon = Icons.Filled.Close),
        ActionItem(id = "back", textResId = AppStrings.navigate_back, icon = Icons.AutoMirrored.Filled.ArrowBack),
        ActionItem(id = "forward", textResId = AppStrings.navigate_forward, icon = Icons.AutoMirrored.Filled.ArrowForward),
        ActionItem(id = "refresh", textResId = AppStrings.refresh_page, icon = Icons.Filled.Refresh),
        ActionItem(id = "tabs", textResId = AppStrings.tabs, icon = Icons.Outlined.Tab),
        ActionItem(id = "topbar", textResId = AppStrings.exit_fullscreen_mode, icon = Icons.Filled.FullscreenExit),
        ActionItem(id = "ua", textResId = AppStrings.user_agent_string, icon = Icons.Filled.ViewAgenda),
    )

    /**
     * The favorite item is outside actionItems, so any code that shows it has to read this
     * property itself.
     */
    val favoriteItem = ActionItem(id = "favorite", textResId = AppStrings.favorites, icon = Icons.Filled.Star)

    val searchItem = ActionItem(id = "search", textResId = AppStrings.search, icon = Icons.Filled.Search)

    val voiceItem = ActionItem(id = "voice", textResId = AppStrings.voice_search, icon = Icons.Filled.Mic)

    val qrCodeItem = ActionItem(id = "qrcode", textResId = AppStrings.qr_code_scan, icon = Icons.Filled.QrCodeScanner)

    init {
        // The Book icon is built here, but no item holds it.
        Icons.Filled.Book
    }

    /**
     * The zoom-in and zoom-out items use the ids zoomin and zoomout, which differ from every id in
     * actionItems.
     */
    val zoomInItem = ActionItem(id = "zoomin", textResId = AppStrings.zoom_in, icon = Icons.Filled.ZoomIn)

    val zoomOutItem = ActionItem(id = "zoomout", textResId = AppStrings.zoom_out, icon = Icons.Filled.ZoomOut)

    /**
     * tvItem and computerItem have the same id, watchmode, and the same label, and differ only in
     * icon, so a lookup by id alone cannot tell them apart.
     */
    val tvItem = ActionItem(id = "watchmode", textResId = AppStrings.watch_mode, icon = Icons.Filled.Tv)

    val computerItem = ActionItem(id = "watchmode", textResId = AppStrings.watch_mode, icon = Icons.Filled.Computer)
}
