package com.vt.hibrowser.activity.iptv

import android.app.Activity

/**
 * Back out of the channel viewer: closes the activity.
 */
class ChannelViewerAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
