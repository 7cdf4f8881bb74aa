/*
 * Application exception whose two constructors both pass only the message to BaseException.
 */
package app.ui

open class AppException : BaseException {
    constructor(message: String) : super(message)

    constructor(message: String, @Suppress("UNUSED_PARAMETER") ignored: Int) : super(message)
}
