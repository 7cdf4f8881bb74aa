package app.ui

import com.vt.hibrowser.model.Download

/**
 * Passes the captured [Download] to the given callback when invoked.
 */
class DownloadConfirmAction(private val onConfirm: (Download) -> kotlin.Unit, private val d: com.vt.hibrowser.model.Download) : Function0<kotlin.Unit> {
    /**
     * Implementing Function0 lets this stand in for any () -> Unit callback.
     */
    override operator fun invoke(): kotlin.Unit {
        onConfirm(d)
        return kotlin.Unit
    }
}
