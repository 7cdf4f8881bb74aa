package app.ui

/** One analytics parameter. */
class AnalyticsEntry(val key: String, val value: Any)
