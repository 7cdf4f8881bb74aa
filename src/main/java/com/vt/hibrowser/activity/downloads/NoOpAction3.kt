/*
 * A do-nothing callback whose shared instance is DownloadItemView's onCancel default.
 */
package com.vt.hibrowser.activity.downloads

class NoOpAction3 : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = NoOpAction3()
    }
}
