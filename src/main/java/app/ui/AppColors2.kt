/*
 * Fixed Compose colours for the dialogs, where many names share one value: the focused, selected
 * and option-focused states all pair a white background with the same dark text.
 */
package app.ui

import androidx.compose.ui.graphics.Color

/**
 * Colours of the settings-style dialogs (start-up options, passwords, URL input, survey) in the
 * dark TV theme: focused or selected items are white with dark text.
 */
object AppColors2 {
    val primary = Color(0xFF42A5F5)
    val gray = Color(0xFF5F6368)

    /**
     * The five surface names hold one colour; card holds the lighter grey also used by fields,
     * unfocused items and options.
     */
    val background = Color(0xFF1F2226)
    val overlay = Color(0xFF1F2226)
    val dialogBackground = Color(0xFF1F2226)
    val dialogSurface = Color(0xFF1F2226)
    val cardBackground = Color(0xFF1F2226)
    val card = Color(0xFF2A2E33)

    val text = Color(0xFFE8EAED)
    val textPrimary = Color(0xFFE8EAED)
    val textSecondary = Color(0xFF9AA0A6)
    val primaryText = Color(0xFFE8EAED)

    val fieldBackground = Color(0xFF2A2E33)
    val fieldFocusedBackground = Color(0xFF3A3F45)
    val fieldText = Color(0xFFE8EAED)
    /**
     * The cursor uses the same blue as primary.
     */
    val cursor = Color(0xFF42A5F5)

    val focusedBackground = Color(0xFFFFFFFF)
    val focusedText = Color(0xFF121417)
    val unfocusedBackground = Color(0xFF2A2E33)
    val unfocusedText = Color(0xFFE8EAED)

    val optionBackground = Color(0xFF2A2E33)
    val optionFocusedBackground = Color(0xFFFFFFFF)
    val optionText = Color(0xFFE8EAED)
    val optionFocusedText = Color(0xFF121417)

    val selectedBackground = Color(0xFFFFFFFF)
    val selectedText = Color(0xFF121417)
    val selectedTint = Color(0xFF121417)
    val unselectedTint = Color(0xFFE8EAED)
}
