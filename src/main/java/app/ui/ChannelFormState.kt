package app.ui

/**
 * Field values of the IPTV import form, plus whether a field is being edited (keyboard shown),
 * whether an import runs, and the last error text.
 */
data class ChannelFormState(
    val name: String = "",
    val url: String = "",
    val username: String = "",
    val password: String = "",
    val isEditing: Boolean = false,
    val isImporting: Boolean = false,
    val errorMessage: String? = null
)
