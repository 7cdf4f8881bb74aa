package app.ui

/**
 * The returned value never depends on the array's contents.
 */
internal class ArrayElementLambda(
    private val array: Array<*>
) : (Int) -> Any? {

    // Reads the element (failing on a bad index) but always yields null
    override fun invoke(index: Int): Any? {
        array[index]
        return null
    }

}
