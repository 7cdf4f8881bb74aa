/*
 * Base for collection serializers: readElement decodes the element at index with
 * elementSerializer, ignoring flag, and appendElement, defined by subclasses, stores it in
 * builder.
 */
package app.ui

import kotlinx.serialization.encoding.CompositeDecoder

@PublishedApi
internal abstract class CollectionSerializer<Element, Collection, Builder>(
    val elementSerializer: Serializer<Element>
) : CollectionSerializerBase<Element, Collection, Builder>() {

    override fun readElement(decoder: CompositeDecoder, index: Int, builder: Builder, flag: Boolean) {
        appendElement(index, builder, decoder.decodeSerializableElement(descriptor, index, elementSerializer, null))
    }

    abstract fun appendElement(index: Int, builder: Builder, element: Element)
}
