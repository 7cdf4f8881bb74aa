/*
 * Holds the missing field names alongside the message and optional cause.
 */
package app.ui

class MissingFieldsException(@JvmField val missingFields: List<String>, 
    message: String?,
    cause: MissingFieldsException?
) : BaseException(message, cause)
