package app.ui

object TimestampParams {
    /** An analytics parameter holding the current time in milliseconds. */
    fun timestampPair(key: String): Pair<String, Any> = key to System.currentTimeMillis()
}
