package app.ui

/**
 * One row of the settings screen. [key] names the action, [title] is shown, [label] is the hint
 * line under it; [isToggledOn] is null for rows without a switch.
 */
data class MenuItem2(
    val key: String,
    val title: String,
    val label: String = "",
    val isToggledOn: Boolean? = null
)
