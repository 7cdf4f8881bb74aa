/*
 * Function0 that returns the same Float, fixed at construction, on every call.
 */
package com.vt.hibrowser.activity.downloads

internal class FloatSupplier(private val value: Float) : Function0<Float> {
    override fun invoke(): Float = value
}
