package app.ui

import androidx.lifecycle.LifecycleOwner

/**
 * Every callback has an empty default, so implementers override only those needed.
 */
interface ComposeLifecycleCallbacks : androidx.lifecycle.LifecycleObserver { fun onCreate(owner: LifecycleOwner) {} fun onDestroy(owner: LifecycleOwner) {} fun onPause(owner: LifecycleOwner) {} fun onResume(owner: LifecycleOwner) {} fun onStart(owner: LifecycleOwner) {} fun onStop(owner: LifecycleOwner) {} }
