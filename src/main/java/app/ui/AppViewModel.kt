package app.ui

import android.app.Application

/**
 * Base class that keeps the [Application] it was created with.
 */
open class AppViewModel(val application: Application) : CloseableHolder()
