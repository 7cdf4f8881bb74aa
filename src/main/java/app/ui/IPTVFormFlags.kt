package app.ui

/**
 * Which control of the IPTV import form has focus.
 */
data class IPTVFormFlags(
    val isNameFocused: Boolean = false,
    val isUrlFocused: Boolean = false,
    val isUsernameFocused: Boolean = false,
    val isPasswordFocused: Boolean = false,
    val isAddFocused: Boolean = false,
    val isCancelFocused: Boolean = false
) {
    /** True while one of the four text fields (not a button) has focus. */
    fun isAnyFieldFocused(): Boolean = isNameFocused || isUrlFocused || isUsernameFocused || isPasswordFocused
}
