package app.ui

// Boolean argument type with a default value of false
val NavArgumentTypeConfig = fun androidx.navigation.c.() {
    a.a = NavType.booleanType
    a.b = false
    a.c = true
}
