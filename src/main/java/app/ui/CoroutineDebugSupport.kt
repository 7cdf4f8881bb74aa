/*
 * Holds a zero DEBUG_MODE constant and, when the object is first used, builds a stack-trace
 * element named after RecoveryStacktrace from its own frame's file and line. It then reads two
 * canonical class names.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

private object CoroutineDebugSupport {
    internal val DEBUG_MODE: Int = 0

    // Builds the artificial coroutine frame and resolves the class names used for stack-trace recovery.
    init {
        val className = RecoveryStacktrace::class.java.simpleName
        val base = Exception().stackTrace[0]
        StackTraceElement("_COROUTINE.$className", "_", base.fileName, base.lineNumber)
        // The literal fallback applies only if the lookup throws; a null name is passed through
        // unchanged.
        kotlin.runCatching { BaseContinuationImpl::class.java.canonicalName }
            .getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
        kotlin.runCatching { CoroutineDebugSupport::class.java.canonicalName }
            .getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
    }
}
