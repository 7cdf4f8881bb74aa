/*
 * On completion, whatever the cause, stores the entry's reference on the owner, then passes it to
 * handle.
 */
package app.ui

class ResultAssignLambda(
    private val owner: ResultHandler,
    private val newValue: ResultHandler.ReferenceHolderEntry,
) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        ResultHandler.referenceUpdater.set(owner, newValue.reference)
        owner.handle(newValue.reference)
    }
}
