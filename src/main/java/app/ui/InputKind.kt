package app.ui

/** The fields of the IPTV import form. */
enum class InputKind {
    NAME,
    URL,
    USERNAME,
    PASSWORD
}
