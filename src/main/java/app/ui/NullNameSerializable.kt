/*
 * JSON primitive whose content is always the text null; its serializer is created lazily under
 * PUBLICATION mode and returned by serializer().
 */
package app.ui

import kotlin.LazyThreadSafetyMode.PUBLICATION
import kotlinx.serialization.json.JsonPrimitive

object NullNameSerializable : JsonPrimitive() {
    override val content: String get() = nullName
    val nullName = "null"

    private val serializerLazy: Lazy<Serializer<NullNameSerializable>> = lazy(
        PUBLICATION,
        { JsonNullSerializer }
    )

    fun serializer(): Serializer<NullNameSerializable> = serializerLazy.value
}
