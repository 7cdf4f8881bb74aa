/*
 * Holds a navigator together with public mutable collections where arguments keyed by name, deep
 * links and actions keyed by Int can be gathered.
 */
package app.ui

import androidx.navigation.NavAction
import androidx.navigation.NavArgument
import androidx.navigation.NavDeepLink
import androidx.navigation.NavDestination
import androidx.navigation.Navigator

public open class NavDestinationBuilder<out D : NavDestination> constructor(
    public val navigator: Navigator<out D>,
    // Accepted but not kept
    route: String
) {
    @JvmField
    public val arguments: MutableMap<String, NavArgument> = mutableMapOf()

    @JvmField
    public val deepLinks: MutableList<NavDeepLink> = mutableListOf()

    @JvmField
    public val actions: MutableMap<Int, NavAction> = mutableMapOf()
}
