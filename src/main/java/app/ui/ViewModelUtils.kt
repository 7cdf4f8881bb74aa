/*
 * Provides three helpers: a null check that throws NullPointerException with the given message, a
 * coroutine scope created on demand and stored on a CloseableHolder under a fixed key, and a
 * tolerant %s formatter. Scope lookup and creation both run under the shared LOCK. lenientFormat
 * keeps a failing toString from escaping: it logs the exception and substitutes a marker text.
 */
package app.ui

import java.util.logging.Level
import java.util.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

object ViewModelUtils {
    @JvmField
    val LOCK: Any = Any()

    @JvmStatic
    fun checkNotNull(obj: Any?, message: String) {
        if (obj == null) {
            throw NullPointerException(message)
        }
    }

    @JvmStatic
    internal fun CloseableHolder.getViewModelScope(): CoroutineScopeHolder {
        synchronized(LOCK) {
            // The stored scope is reused if present. Otherwise one is built and registered, and
            // because this happens inside the lock, a concurrent caller finds the stored scope
            // instead of creating a second one.
            val scope = this.getCloseable("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY") as CoroutineScopeHolder?
                ?: run {
                    // Falls back to an empty context where no main dispatcher is available
                    val main: CoroutineContext = try {
                        Dispatchers.Main.immediate
                    } catch (e: NotImplementedError) {
                        EmptyCoroutineContext
                    } catch (e: IllegalStateException) {
                        EmptyCoroutineContext
                    }
                    // A SupervisorJob keeps one failing child from cancelling the scope's other
                    // children.
                    val scopeSupervisor = CoroutineScopeHolder(main + SupervisorJob())
                    this.addCloseable("androidx.lifecycle.viewmodel.internal.ViewModelCoroutineScope.JOB_KEY", scopeSupervisor)
                    scopeSupervisor
                }
            return scope
        }
    }

    @JvmStatic
    fun lenientFormat(template: String?, vararg args: Any?): String {
        // A null template becomes the text "null".
        val templateText = template.toString()
        @Suppress("UNCHECKED_CAST")
        val argsArray = args as Array<Any?>

        for (i in argsArray.indices) {
            val arg = argsArray[i]
            // Each argument is turned into text once, up front. If its toString throws, it becomes
            // e.g. "<java.lang.Object@1b6d3586 threw java.lang.RuntimeException>".
            argsArray[i] = if (arg == null) {
                "null"
            } else {
                try {
                    arg.toString()
                } catch (e: Exception) {
                    val classAndHash = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                    Logger.getLogger("com.google.common.base.Strings")
                        .log(Level.WARNING, "Exception during lenientFormat for $classAndHash", e)
                    "<$classAndHash threw ${e.javaClass.name}>"
                }
            }
        }

        // The capacity guess allows 16 characters per argument; the builder grows if that is
        // exceeded.
        val builder = StringBuilder(templateText.length + 16 * argsArray.size)
        var count = 0
        var start = 0

        // Example: template "x=%s", args [1, 2, 3]. The first %s is at index 2, so "x=" and "1"
        // are appended, start becomes 4 and count becomes 1. The next search returns -1, so the
        // loop stops. The leftover args are then added, giving "x=1 [2, 3]".
        while (count < argsArray.size) {
            val nextIndex = templateText.indexOf("%s", start)
            if (nextIndex == -1) break

            builder.append(templateText, start, nextIndex)
            builder.append(argsArray[count])

            start = nextIndex + 2
            count++
        }

        builder.append(templateText, start, templateText.length)
        // Arguments without a placeholder are appended in brackets
        if (count < argsArray.size) {
            builder.append(" [")
            builder.append(argsArray[count])

            for (i in count + 1 until argsArray.size) {
                builder.append(", ")
                builder.append(argsArray[i])
            }

            builder.append(']')
        }

        return builder.toString()
    }
}
