package app.ui

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * This DefaultLifecycleObserver -> LifecycleEventObserver adapter wraps a DefaultLifecycleObserver to be used as a
 * [LifecycleEventObserver]. If another LifecycleEventObserver is passed along at the same time, it will be called with
 * the same events, after the [DefaultLifecycleObserver] methods get called.
 */
class LifecycleObserverAdapter(
    val defaultObserver: DefaultLifecycleObserver,
    val delegate: LifecycleEventObserver?
) : LifecycleEventObserver {
  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_CREATE -> defaultObserver.onCreate(source)
      Lifecycle.Event.ON_START -> defaultObserver.onStart(source)
      Lifecycle.Event.ON_RESUME -> defaultObserver.onResume(source)
      Lifecycle.Event.ON_PAUSE -> defaultObserver.onPause(source)
      Lifecycle.Event.ON_STOP -> defaultObserver.onStop(source)
      Lifecycle.Event.ON_DESTROY -> defaultObserver.onDestroy(source)
      // ON_ANY is rejected, and the throw comes before the delegate, so the delegate never sees
      // it.
      Lifecycle.Event.ON_ANY -> throw IllegalArgumentException("ON_ANY must not been send by anybody")
    }
    // The delegate runs only if given, always after the typed callback; a throw from
    // defaultObserver skips it.
    delegate?.onStateChanged(source, event)
  }
}
