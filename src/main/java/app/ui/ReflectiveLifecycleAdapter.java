/*
 * Wraps an arbitrary object and forwards lifecycle events to its handler methods, using callback
 * info looked up per class. Lookups read the shared cache first and build the info only on a miss.
 * On each event, handlers registered for that exact event run first, followed by those registered
 * for ON_ANY.
 */
package app.ui;

import java.util.HashMap;
import java.util.List;

@Deprecated
public final class ReflectiveLifecycleAdapter implements LifecycleEventObserver {

    public final Object target;
    public final CallbackInfoCache.CallbackInfo callbackInfo;

    public ReflectiveLifecycleAdapter(Object wrapped) {
        target = wrapped;
        CallbackInfoCache cache = CallbackInfoCache.instance;
        Class wrappedClass = wrapped.getClass();
        // reuse cached callback info, otherwise build it for this class
        CallbackInfoCache.CallbackInfo cached = (CallbackInfoCache.CallbackInfo) cache.callbackMap.get(wrappedClass);
        callbackInfo = cached == null ? cache.createInfo(wrappedClass, null) : cached;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        HashMap mEventToHandlers = callbackInfo.eventToHandlers;
        Object mWrapped = target;
        // Handlers for the specific event are invoked before the ON_ANY handlers, and both receive
        // the actual event rather than ON_ANY.
        CallbackInfoCache.CallbackInfo.invokeCallbacks((List) mEventToHandlers.get(event), source, event, mWrapped);
        CallbackInfoCache.CallbackInfo.invokeCallbacks(
                (List) mEventToHandlers.get(Lifecycle.Event.ON_ANY), source, event, mWrapped);
    }
}
