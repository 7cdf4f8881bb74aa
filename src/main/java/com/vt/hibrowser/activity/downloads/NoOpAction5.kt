/*
 * A do-nothing callback whose shared instance is DownloadItemView's onActive default.
 */
package com.vt.hibrowser.activity.downloads

class NoOpAction5 : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = NoOpAction5()
    }
}
