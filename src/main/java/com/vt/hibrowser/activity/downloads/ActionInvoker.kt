/*
 * Wraps a lambda as a Function0; each invoke runs it once.
 */
package com.vt.hibrowser.activity.downloads

internal class ActionInvoker(private val action: () -> Unit) : Function0<Unit> {
    override fun invoke() {
        action()
    }
}
