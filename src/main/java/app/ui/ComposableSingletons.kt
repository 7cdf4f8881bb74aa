/*
 * Holds one composable lambda, built once with the object, whose body EmptyNavEntryContent draws
 * nothing.
 */
package app.ui

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletons {

    val contentLambda: ComposableLambda = composableLambdaInstance(-1092249270, false, EmptyNavEntryContent)

}
