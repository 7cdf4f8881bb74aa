package app.ui

import androidx.lifecycle.LifecycleOwner

/**
 * Every callback has an empty default, so implementers override only those needed.
 */
interface ComposeLifecycleCallbacks : app.ui.ComposeLifecycleObserver { fun onCreate(owner: app.ui.LifecycleOwner) {} fun onDestroy(owner: app.ui.LifecycleOwner) {} fun onPause(owner: app.ui.LifecycleOwner) {} fun onResume(owner: app.ui.LifecycleOwner) {} fun onStart(owner: app.ui.LifecycleOwner) {} fun onStop(owner: app.ui.LifecycleOwner) {} }
