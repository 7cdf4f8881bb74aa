/*
 * Sets visibleState to true and then runs onClick, so onClick already sees it set.
 */
package app.ui

import androidx.compose.runtime.MutableState

class ShowAndRunLambda(
    private val onClick: () -> Unit,
    private val visibleState: MutableState<Boolean>
) : () -> Unit {

    override fun invoke() {
        visibleState.value = true
        onClick()
    }
}
