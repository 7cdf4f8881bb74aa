package app.ui

import androidx.navigation.NavType

// Boolean argument type with a default value of false
val NavArgumentTypeConfig = fun androidx.navigation.NavArgumentBuilder.() {
    type = NavType.BoolType
    defaultValue = false
}
