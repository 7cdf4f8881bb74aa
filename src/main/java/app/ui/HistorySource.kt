package app.ui

/** What closed the in-browser history dialog. */
enum class HistorySource {
    /** A tap on the top bar area. */
    AppBar,

    /** A secondary (right) mouse button press. */
    MouseRightClick,

    /** Back, or a tap below the list. */
    Other,
}
