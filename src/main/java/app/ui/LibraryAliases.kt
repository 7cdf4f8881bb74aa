package app.ui

/** Names the project's library copies use for the libraries' own public classes. */
typealias BaseException = kotlinx.serialization.SerializationException

typealias CloseableHolder = androidx.lifecycle.ViewModel
