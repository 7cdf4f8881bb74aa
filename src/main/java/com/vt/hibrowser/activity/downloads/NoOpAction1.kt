/*
 * A do-nothing callback whose shared instance is DownloadItemView's onSecondary default.
 */
package com.vt.hibrowser.activity.downloads

class NoOpAction1 : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = NoOpAction1()
    }
}
