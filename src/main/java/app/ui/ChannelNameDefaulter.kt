package app.ui

/** When enabled and the name is blank, applies the first "Channel list N" not in [names]. */
suspend fun ChannelNameDefaulter(
    enabled: Boolean,
    name: String,
    names: Set<String>,
    onApply: (String) -> Unit
) {
    if (!enabled) return
    if (name.isNotBlank()) return
    // Counter starts at 1 to match the literal first candidate.
    var i = 1
    var next = "Channel list 1"
    // The first candidate missing from names wins.
    while (names.contains(next)) {
        i++
        next = "Channel list $i"
    }
    onApply(next)
}
