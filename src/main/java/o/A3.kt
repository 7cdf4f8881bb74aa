package o

// List serializer whose element serializer is fixed to xG.a_4
@PublishedApi
internal class A3<E> : Nb(xG.a_4) {
    /**
     * Exposed through c() as this serializer's descriptor.
     */
    @JvmField
    val b: y3 = y3(xG.b)

    override fun c(): E40 = b

    // new, empty builder
    override fun d(): Any = ArrayList<Any?>()

    // current size of the builder
    override fun e(builder: Any?): Int = (builder as ArrayList<*>).size

    // builder initialised from an existing list
    override fun h(collection: Any?): Any = ArrayList(collection as List<*>)

    // the builder is already the result
    override fun i(builder: Any?): Any = builder as ArrayList<*>

    /**
     * Inserts at index, shifting later elements; index must lie in 0..size or this throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun j(index: Int, builder: Any?, element: Any?) {
        (builder as ArrayList<Any?>).add(index, element)
    }
}
