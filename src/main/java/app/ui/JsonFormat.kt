/*
 * Base for a JSON format that keeps a configuration, a serializers module and a serializer cache;
 * the companion Default is a ready instance. parse decodes a whole string into a JsonElement tree
 * and rejects any trailing content.
 */
package app.ui

import kotlinx.serialization.json.JsonElement

abstract class JsonFormat(val config: Configuration2, module: PolymorphicSerializersModule) {
    companion object Default : JsonFormat(Configuration2(), DefaultModules.module)
    internal val format = module
    internal val buffer = SerializerCache()
    fun parse(string: String): JsonElement {
        val lexer = StringLexer(string)
        val result: JsonElement = StreamingDecoder(this, DecodeMode.OBJ, lexer, JsonTreeSerializer.descriptor, null)
            .decodeValue(JsonTreeSerializer)
        // token 10 marks the end of the input
        if (lexer.nextToken() != 10) {
            // The message quotes the source character just before the lexer's current position.
            lexer.fail("Expected EOF after parsing, but had ${lexer.source[lexer.position - 1]} instead")
        }
        return result
    }
}
