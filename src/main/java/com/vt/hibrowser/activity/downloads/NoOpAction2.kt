/*
 * A do-nothing callback whose shared instance is DownloadItemView's onPrimary default.
 */
package com.vt.hibrowser.activity.downloads

class NoOpAction2 : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = NoOpAction2()
    }
}
