/*
 * Pairs a result with a callback taking the cancellation Throwable.
 */
package app.ui

data class CompletedWithCancellation(
        @JvmField val result: Any?,
        @JvmField val onCancellation: (Throwable) -> Unit)
