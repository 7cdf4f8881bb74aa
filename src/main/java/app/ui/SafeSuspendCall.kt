package app.ui

internal class SafeSuspendCall(
    private val block: SuspendBlock<Any?>,
    private val value: Any?,
) {
    suspend operator fun invoke(): ResultBox<Any?> {
        return try {
            block.submit(value)
            ResultBox(Unit)
        } catch (e: Throwable) {
            ResultBox(ResultBox.ResultFailure(e))
        }
    }
}
