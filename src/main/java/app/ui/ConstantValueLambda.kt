/*
 * A no-argument function that returns Defaults.defaultValue on every call.
 */
package app.ui

object ConstantValueLambda : () -> Any? {

    override fun invoke(): Any? {
        return Defaults.defaultValue
    }
}
