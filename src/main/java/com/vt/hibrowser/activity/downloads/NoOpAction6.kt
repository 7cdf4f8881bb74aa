/*
 * A do-nothing callback whose shared instance is DownloadItemView's onRetry default.
 */
package com.vt.hibrowser.activity.downloads

class NoOpAction6 : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = NoOpAction6()
    }
}
