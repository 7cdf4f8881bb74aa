/*
 * Signals a failure to parse a playlist and passes its message to AppException.
 */
package app.ui

class PlaylistParseException : AppException {
    constructor(message: String) : super(message)
    constructor(message: String, mode: Int) : super(message, 0)
}
