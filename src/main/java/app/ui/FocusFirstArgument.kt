/*
 * Keeps a supplied NavArgument beside a constant name.
 */
package app.ui

import androidx.navigation.NavArgument

/**
 * Navigation argument named `focusFirst`.
 */
class FocusFirstArgument(
    argument: NavArgument,
) {
    /**
     * Same for every instance, whatever argument is passed.
     */
    val name: String = "focusFirst"
    val argument: NavArgument = argument
}
