/*
 * Graph destination builder that uses the provider's NavGraphNavigator and holds a start
 * destination and an untyped list of children.
 */
package app.ui

internal class NavGraphBuilder(
    val provider: androidx.navigation.NavigatorProvider,
    val startDestination: String,
    route: String?
) : androidx.navigation.NavDestinationBuilder<androidx.navigation.NavGraph>(
    provider.getNavigator(androidx.navigation.NavGraphNavigator::class.java),
    route
) {
    val children = ArrayList<Any?>()
}
