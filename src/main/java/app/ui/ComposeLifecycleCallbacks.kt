/*
 * Gives every DefaultLifecycleObserver callback an empty body, so an implementer overrides only
 * the lifecycle events it needs.
 */
package app.ui

import androidx.lifecycle.LifecycleOwner

interface ComposeLifecycleCallbacks : androidx.lifecycle.DefaultLifecycleObserver { override fun onCreate(owner: LifecycleOwner) {} override fun onDestroy(owner: LifecycleOwner) {} override fun onPause(owner: LifecycleOwner) {} override fun onResume(owner: LifecycleOwner) {} override fun onStart(owner: LifecycleOwner) {} override fun onStop(owner: LifecycleOwner) {} }
