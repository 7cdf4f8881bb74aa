/*
 * Suspending callback that calls the tab state's savePageZoomToHostConfig once each time it is
 * invoked.
 */
package app.ui

import com.vt.hibrowser.model.WebTabState

class SavePageZoomLambda(
    private val tabState: WebTabState
) {

    suspend fun invoke() {
        tabState.savePageZoomToHostConfig()
    }
}
