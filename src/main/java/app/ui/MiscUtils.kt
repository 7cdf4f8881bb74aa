package app.ui

import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.serialization.descriptors.SerialDescriptor

object MiscUtils {
  /** Looks up the byte for [c] in [ByteLookup.table]; characters from '~' upward give 0. */
  fun charToByte(c: Char): Byte = if (c >= '~') 0 else ByteLookup.table[c.code]

  /** Throw an NPE when a key or value is null. */
  fun requireNonNullEntry(key: Any?, value: Any?) {
    // The key is checked first, so an entry with both null reports a null key.
    if (key == null) {
      throw NullPointerException("null key in entry: null=$value")
    } else if (value == null) {
      throw NullPointerException("null value in entry: $key=null")
    }
  }

  /** Throw an IAE when a number is negative. */
  fun requireNonNegative(value: Int, message: String) {
    // Zero passes; only values below zero throw.
    if (value < 0) {
      throw IllegalArgumentException("$message cannot be negative but was: $value")
    }
  }

  /**
   * Gives null for a [ClassClassifier] and any other descriptor. A [TypeParameterClassifier]
   * recurses with a null descriptor, which throws, as does a null [descriptor].
   */
  fun kClassOf(descriptor: SerialDescriptor?): KClass<*>? = when (descriptor ?: throw NullPointerException()) {
    is ClassClassifier        -> null
    is TypeParameterClassifier -> kClassOf(null)
    else                       -> null
  }

  /** Passes [e] to every handler in [ExceptionHandlers], then to the current thread's uncaught exception handler. */
  fun handleUncaughtException(context: CoroutineContext, e: Throwable) {
    for (handler in ExceptionHandlers.handlers) {
        // Each handler runs in its own runCatching, so one failing handler never stops the rest.
        val result = runCatching {
            handler.handleException(context, e)
        }
        result.onFailure { ex ->
            val uncaught = ex.run {
                // A rethrown e is passed on as is; any other failure is wrapped, with e added as
                // suppressed.
                if (e !== this) RuntimeException("Exception while trying to handle coroutine exception", this).apply {
                    addSuppressed(e)
                }
                else this
            }
            val currentThread = Thread.currentThread()
            currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, uncaught)
        }
    }
    // Failure to attach the context trace is dropped, so e still reaches the handler below.
    runCatching {
      e.addSuppressed(ContextStackTrace(context))
    }
    val currentThread = Thread.currentThread()
    // This runs even when every handler succeeded.
    currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, e)
  }
}
