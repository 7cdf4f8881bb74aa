/*
 * Zero-argument callback that forwards straight to the activity's home refresh.
 */
package com.vt.hibrowser.activity.main

internal class HomeRefreshHandler(private val activity: MainActivity) : () -> Unit {

    override fun invoke() {
        activity.refreshHome()
    }
}
