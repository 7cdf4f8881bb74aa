package app.ui

/** The analytics sink held by [StabilityHolder.defaultInstance]. */
interface InstanceProvider {
    fun logEvent(name: String, params: Map<String, Any?>)
}
