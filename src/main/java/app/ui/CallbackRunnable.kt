package app.ui

import com.vt.hibrowser.webengine.WebEngineWindowProviderCallback

/** Runnable that hands an index to one of two targets, chosen by [style]. */
internal class CallbackRunnable(
    private val target: Any,
    private val toolbarInsetBottom: Int
    , private val style: Int
) : Runnable {
    override fun run() {
        // Style 0 requires a SelectionPanel.Handler target, and any other value requires a
        // WebEngineWindowProviderCallback. A mismatch throws ClassCastException.
        when (style) {
            0 -> SelectionPanel.Handler
                .select(target as SelectionPanel.Handler, toolbarInsetBottom)
            else -> (target as WebEngineWindowProviderCallback)
                .onEditHomePageBookmarkSelected(toolbarInsetBottom)
        }
    }

}
