package app.ui

object BooleanIgnoredFunction : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // No implementation needed
    }
}
