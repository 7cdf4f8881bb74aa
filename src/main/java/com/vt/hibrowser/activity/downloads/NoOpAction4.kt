/*
 * A do-nothing callback whose shared instance is DownloadItemView's onInactive default.
 */
package com.vt.hibrowser.activity.downloads

class NoOpAction4 : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = NoOpAction4()
    }
}
