/*
 * IOException for storage failures; the message-only constructor leaves the cause null.
 */
package app.ui

import java.io.IOException

class StorageException : IOException {
    constructor(message: String) : super(message, null)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
