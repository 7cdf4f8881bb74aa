package app.ui

/**
 * Возвращает общий экземпляр [DefaultValues]
 */
object DefaultValueSupplier : () -> Any? {
    override fun invoke(): Any? {
        // Returns the object itself, so every call yields the same instance.
        return DefaultValues // Возвращаем как есть
    }
}
