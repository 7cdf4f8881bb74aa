package app.ui

import androidx.compose.ui.graphics.Color

/**
 * Colours of the dark TV theme shared by the Compose screens and dialogs. A focused item turns
 * white with dark text; everything else is light text on dark grey surfaces.
 */
object AppColors {
    /** The theme is always dark. */
    val isDarkTheme: Boolean = true

    /** Colour variant index, read by Java code (Defaults). */
    @JvmField
    val variant: Int = 0

    /** Packed Color values (Color.value) for Java readers, which cannot see Color properties. */
    @JvmField
    val primary: Long = Color(0xFF42A5F5).value.toLong()

    @JvmField
    val secondary: Long = Color(0xFF9AA0A6).value.toLong()

    val accent = Color(0xFF42A5F5)
    val muted = Color(0xFF2A2E33)

    /** Dialog and panel surfaces. Surface and surface are the same colour. */
    @get:JvmName("getSurfaceLower")
    val surface = Color(0xFF1F2226)
    val Surface = Color(0xFF1F2226)
    val dialogBackground = Color(0xFF1F2226)
    val panelBackground = Color(0xFF1A1D21)
    val buttonBackground = Color(0xFF3A3F45)

    /** Cards and options: white while focused, with dark text. */
    val CardBackground = Color(0xFF2A2E33)
    val FocusBackground = Color(0xFFFFFFFF)
    val TextFocused = Color(0xFF121417)
    val TextSubtitle = Color(0xFFE8EAED)
    val optionBackground = Color(0xFF2A2E33)
    val optionBackgroundFocused = Color(0xFFFFFFFF)
    val optionText = Color(0xFFE8EAED)
    val optionTextFocused = Color(0xFF121417)

    val PopupBackground = Color(0xFF2A2E33)
    val PopupText = Color(0xFFE8EAED)

    val textPrimary = Color(0xFFE8EAED)
    val secondaryText = Color(0xFF9AA0A6)
    val textTertiary = Color(0xFF80868B)
    val normalText = Color(0xFFC4C7CC)
    val highlightedText = Color(0xFF64B5F6)
    val lastPlayedText = Color(0xFFB0B5BA)

    /** Side navigation: the selected item is white while the drawer is open, grey when closed. */
    val selectedExpandedBackground = Color(0xFFFFFFFF)
    val selectedCollapsedBackground = Color(0xFF3A3F45)
    val selectedContentColor = Color(0xFF121417)
    val unselectedContentColor = Color(0xFFE8EAED)
}
