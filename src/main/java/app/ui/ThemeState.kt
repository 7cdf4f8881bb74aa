package app.ui

/** The theme value that [ThemeLocals.LocalThemeState] hands down the composition. */
class ThemeState
