/*
 * Hashes and prints each kind by its simple class name, e.g. ClassKind prints as "ClassKind".
 */
package app.ui

abstract class NamedKind {
    final override fun hashCode() = toString().hashCode()

    final override fun toString(): String = this::class.simpleName!!

    object ClassKind : NamedKind()
    object ObjectKind : NamedKind()
}
