package app.ui

/**
 * Boxes raw bits as Kotlin unsigned values, and unboxes them, for Java callers, which cannot reach
 * the unsigned classes' own box methods; e.g. the byte -1 becomes the UByte 255.
 */
object UnsignedBoxes {
    @JvmStatic
    fun boxUByte(bits: Byte): Any = bits.toUByte()

    @JvmStatic
    fun boxUShort(bits: Short): Any = bits.toUShort()

    @JvmStatic
    fun boxUInt(bits: Int): Any = bits.toUInt()

    @JvmStatic
    fun boxULong(bits: Long): Any = bits.toULong()

    /** The bits of a boxed UInt, e.g. 4294967295u gives -1. */
    @JvmStatic
    fun unboxUInt(value: Any): Int = (value as UInt).toInt()
}
