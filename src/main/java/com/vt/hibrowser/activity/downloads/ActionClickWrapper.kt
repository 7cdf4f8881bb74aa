/*
 * Wraps a no-argument click action in a callable object whose invoke runs that action once per
 * call.
 */
package com.vt.hibrowser.activity.downloads

class ActionClickWrapper(private val onClick: () -> Unit) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
