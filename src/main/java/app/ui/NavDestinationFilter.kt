package app.ui

// Accepts a destination while its key is absent from the controller's map
fun NavDestinationFilter(controller: androidx.navigation.e) = { destination: androidx.navigation.j ->
    !controller.m.containsKey(destination.j)
}
