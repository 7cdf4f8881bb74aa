/*
 * Ties one result key's callback to a lifecycle. On start it registers the callback and contract
 * with the registry, then delivers any result that was waiting for that key. On stop it drops the
 * callback, and on destroy it unregisters the key.
 */
package app.ui;

import android.os.Bundle;

import androidx.activity.result.ActivityResult;

import java.util.HashMap;

public final class ActivityResultObserver
implements LifecycleEventObserver {
    public final ResultRegistry registry;
    public final String key;
    public final ResultCallback callback;
    public final ResultContract contract;

    public ActivityResultObserver(ResultRegistry registry, String key, ResultCallback callback, ResultContract contract) {
        this.registry = registry;
        this.key = key;
        this.callback = callback;
        this.contract = contract;
    }

    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        boolean started = Lifecycle.Event.ON_START.equals(event);
        String key = this.key;
        ResultRegistry registry = this.registry;
        if (started) {
            ResultContract contract = this.contract;
            ResultCallback callback = this.callback;
            registry.callbacks.put(key, new ResultRegistry.CallbackAndContract<>(contract, callback));
            HashMap pendingResults = registry.pendingResults;
            // A stored parsed result is removed before the callback runs, so each one is delivered
            // at most once.
            if (pendingResults.containsKey(key)) {
                Object result = pendingResults.get(key);
                pendingResults.remove(key);
                callback.onResult(result);
            }
            Bundle pendingBundle = registry.pendingResultBundle;
            // A raw ActivityResult held in the bundle is parsed by the contract before delivery.
            // Both pending stores are checked, so one start can invoke the callback twice.
            ActivityResult activityResult = (ActivityResult) pendingBundle.getParcelable(key);
            if (activityResult != null) {
                pendingBundle.remove(key);
                callback.onResult(contract.parseResult(activityResult.c, activityResult.e));
            }
        } else if (Lifecycle.Event.ON_STOP.equals(event)) {
            // Stop removes only the callback; the key stays registered until destroy.
            registry.callbacks.remove(key);
        } else if (Lifecycle.Event.ON_DESTROY.equals(event)) {
            registry.unregister(key);
        }
    }
}
