/*
 * Extension that wraps an IntSparseArray in a new IntSparseArrayWrapper.
 */
package app.ui

fun IntSparseArray.wrap() = IntSparseArrayWrapper(this)
