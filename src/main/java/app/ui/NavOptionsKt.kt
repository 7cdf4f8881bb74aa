package app.ui

import androidx.compose.ui.graphics.vector.ImageVector
import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder

/**
 * Top-level mutable state, shared by every caller in the process.
 */
var cachedIcon: ImageVector? = null

/**
 * Construct a new [NavOptions]
 *
 * @return the newly created [NavOptions]
 */
fun navOptions(optionsBuilder: NavOptionsBuilder.() -> Unit): NavOptions =
    androidx.navigation.navOptions(optionsBuilder)
