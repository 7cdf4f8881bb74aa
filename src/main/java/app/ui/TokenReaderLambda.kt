package app.ui

import kotlin.DeepRecursiveScope
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.internal.JsonTreeReader

/**
 * Reads the next element according to the token reported by the reader's lexer;
 * objects are read recursively in this scope.
 */
internal suspend fun DeepRecursiveScope<Unit, JsonElement>.readDeepValue(reader: JsonTreeReader): JsonElement {
    return when (reader.lexer.peekNextToken().toInt()) {
        1 -> reader.readValue(true)
        0 -> reader.readValue(false)
        6 -> with(reader) { readObject() }
        8 -> reader.readArray()
        else -> reader.lexer.fail("Can't begin reading element, unexpected token")
    }
}
