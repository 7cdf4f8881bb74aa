package app.ui

import androidx.navigation.b

/**
 * Navigation argument named `focusFirst`.
 */
class FocusFirstArgument(
    argument: b,
) {
    /**
     * Fixed name, whatever argument is passed to the constructor.
     */
    val name: String = "focusFirst"
    val argument: b = argument
}
