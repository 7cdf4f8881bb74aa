package app.ui

import androidx.navigation.NavDestination
import androidx.navigation.NavGraph

object NavGraphLookup: Function1<NavDestination, NavGraph?>{
    // Returns the parent graph only when the destination is its start destination
    override fun invoke(destination: NavDestination):NavGraph? {
        val parent = destination.parent
        // A destination with no parent, or one that is not the start destination, yields null.
        return if (parent?.startDestinationId == destination.id) parent else null
    }
}
