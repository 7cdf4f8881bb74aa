/*
 * Result variant that carries the throwable explaining why an operation failed.
 */
package app.ui

class FailedResult<T>(val exception: Throwable) : ResultBase<T>()
