/*
 * Each invoke just runs the wrapped action, like a plain lambda.
 */
package com.vt.hibrowser.activity.downloads

internal class ClickDelegate(private val action: () -> Unit) : Function0<Unit> {
    override fun invoke() { action() }
}
