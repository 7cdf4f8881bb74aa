package app.ui

/**
 * Maps a list index to the result of [original] applied to the list element at that index.
 */
class ListElementMapper(
    original: (Any?) -> Any?,
    val list: List<Any?>,
) : Function1<Any?, Any?> {
    val original: Function1<Any?, Any?> = original

    override fun invoke(idx: Any?): Any? {
        // A non-Number throws ClassCastException; toInt truncates, so 2.7 selects element 2.
        val index = (idx as Number).toInt()
        return original.invoke(list[index])
    }

}
