package app.ui

internal class NavGraphBuilder(
    val provider: androidx.navigation.r,
    val startDestination: String,
    route: String?
) : NavDestinationBuilder<androidx.navigation.k>(
    provider.b(androidx.navigation.r.a.a(androidx.navigation.l::class.java)),
    route
) {
    /**
     * Child entries added while building this graph; starts empty.
     */
    val children = ArrayList<Any?>()
}
