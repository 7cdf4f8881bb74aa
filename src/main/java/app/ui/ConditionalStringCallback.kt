/*
 * Boolean callback that passes the owner's label to the string callback only when invoked with
 * true.
 */
package app.ui

class ConditionalStringCallback(
    val owner: MenuItem2,
    val callback: (String) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isChecked: Boolean) {
        if (isChecked) {
            callback(owner.label)
        }
    }
}
