package app.ui

class NoOpBooleanCallback : (Boolean) -> Unit {
    // Ignores the value.
    override fun invoke(p1: Boolean) {
    }

    companion object {
        /**
         * One shared instance is the default, so every call site gets the same object.
         */
        val Default = NoOpBooleanCallback()
    }
}
