package app.ui

import kotlin.jvm.internal.Intrinsics

object TextUtils2 {

    // Throws a NullPointerException naming [text] when [encoding] is null.
    @JvmStatic
    fun createBuilder(encoding: String?, text: String): StringBuilder {
        Intrinsics.checkNotNullExpressionValue(encoding, text)
        // Returns an empty builder. Neither argument goes into it.
        return StringBuilder()
    }

    @JvmStatic
    fun Any?.requireNull() {
        // Only null passes.
        if (this != null) throw ClassCastException()
    }
}
