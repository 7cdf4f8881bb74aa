/*
 * Creates a destination from the content lambda through he, sets its route, stores each argument's
 * b value under its a key in the destination's i map, then appends the destination to the
 * receiver's g.
 */
package app.ui

import androidx.compose.runtime.internal.ComposableLambda
import app.ui.EQ
import app.ui.UQ
import app.ui.he
import app.ui.jR

fun jR.addComposableDestination(
    route: String,
    arguments: List<EQ> = emptyList(),
    content: ComposableLambda
) {
    val deepLinks = emptyList<UQ>()
    val provider = e
    val navigator = provider.b(androidx.navigation.r.a.a(he::class.java)) as he
    val result: androidx.navigation.j = he.a(navigator, content)
    result.j(route)
    for (argument in arguments) {
        result.i[argument.a] = argument.b
    }
    for (deepLink in deepLinks) {
        result.a(deepLink)
    }
    g.add(result)
}
