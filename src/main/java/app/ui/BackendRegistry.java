/*
 * Resolves named Backend objects from string entries in the manifest meta-data of the
 * TransportBackendDiscovery service. The synchronized get checks a per-name cache first. On a
 * miss, MetadataBackendLookup parses the meta-data on its first use into a map from backend name
 * to factory class name, then creates that factory through its no-argument constructor. get then
 * builds the Backend with a BackendConfig made from the shared dependencies and caches it. Lookup
 * and instantiation failures are logged and give null, and a null factory is not cached, so a
 * later call for the same name tries again.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.BaseBundle;
import android.util.Log;

import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class BackendRegistry implements BackendProvider {
    /**
     * Maps each requested name to the Backend created for it; get reads and writes it only while
     * holding its own lock.
     */
    public final HashMap backendCache = new HashMap();
    public final MetadataBackendLookup metadataReader;
    public final ServiceDependencies dependencies;

    public BackendRegistry(Context ctx, ServiceDependencies deps) {
        this.metadataReader = new MetadataBackendLookup(ctx);
        this.dependencies = deps;
    }

    public static final class MetadataBackendLookup {
        public final Context context;
        /**
         * Stays null until the first findFactory call, then maps each listed backend name to the
         * class name taken from the part of a meta-data key after "backend:".
         */
        public Map<String, String> backendNames = null;

        public MetadataBackendLookup(Context ctx) { this.context = ctx; }

        /**
         * For example, a key "backend:p.FooFactory" with value "a, b ,," gives a -> p.FooFactory
         * and b -> p.FooFactory, and the blank pieces are dropped.
         */
        public final BackendFactory findFactory(String name) {
            // Lazy load backend names
            if (backendNames == null) {
                BaseBundle metadata = null;
                try {
                    PackageManager pm = context.getPackageManager();
                    if (pm != null) {
                        ServiceInfo si = pm.getServiceInfo(
                            new ComponentName(context, TransportBackendDiscovery.class),
                            PackageManager.GET_META_DATA);
                        if (si != null) metadata = si.metaData;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A service entry that cannot be found is handled the same way as one with no
                    // meta-data.
                    metadata = null;
                }

                if (metadata == null) {
                    // An empty map is not null, so the manifest is not queried again on later
                    // calls.
                    backendNames = Collections.emptyMap();
                } else {
                    backendNames = new HashMap<>();
                    for (String key : metadata.keySet()) {
                        Object value = metadata.get(key);
                        if (value instanceof String && key.startsWith("backend:")) {
                            // The limit of -1 keeps trailing empty pieces, which the isEmpty check
                            // below then skips.
                            for (String backendName : ((String) value).split(",", -1)) {
                                String trimmed = backendName.trim();
                                if (!trimmed.isEmpty()) {
                                    // If two keys list the same name, the key visited last
                                    // overwrites the earlier class name.
                                    backendNames.put(trimmed, key.substring("backend:".length()));
                                }
                            }
                        }
                    }
                }
            }
            String className = (String) backendNames.get(name);
            if (className == null) {
                return null;
            } else {
                try {
                    Class cls = Class.forName(className);
                    // asSubclass throws ClassCastException for a class that is not a
                    // BackendFactory, and no catch below handles it, so it reaches the caller.
                    return (BackendFactory)cls.asSubclass(BackendFactory.class)
                        .getDeclaredConstructor()
                        .newInstance();
                } catch (ClassNotFoundException e) {
                    Log.w("BackendRegistry", new StringBuilder()
                        .append("Class ")
                        .append(className)
                        .append(" is not found.").toString(), e);
                } catch (IllegalAccessException e) {
                    Log.w("BackendRegistry", new StringBuilder()
                        .append("Could not instantiate ")
                        .append(className)
                        .append(".").toString(), e);
                } catch (InstantiationException e) {
                    Log.w("BackendRegistry", new StringBuilder()
                        .append("Could not instantiate ")
                        .append(className)
                        .append(".").toString(), e);
                } catch (NoSuchMethodException e) {
                    String msg = "Could not instantiate ".concat(className);
                    Log.w("BackendRegistry", msg, e);
                } catch (InvocationTargetException e) {
                    String msg = "Could not instantiate ".concat(className);
                    Log.w("BackendRegistry", msg, e);
                }
                // Each caught failure ends here, so the caller cannot tell it apart from an
                // unknown name.
                return null;
            }
        }
    }

    @Override
    public final synchronized Backend get(String name) {
        // containsKey is used, so a cached null Backend returned by a factory is also served from
        // the cache.
        if (this.backendCache.containsKey(name)) {
            return (Backend) this.backendCache.get(name);
        } else {
            BackendFactory factory = this.metadataReader.findFactory(name);
            // Nothing is cached here, so the next call for this name repeats the meta-data and
            // reflection lookup.
            if (factory == null) {
                return null;
            } else {
                ServiceDependencies deps = this.dependencies;
                Backend backend = factory.create(
                    new BackendConfig(deps.applicationContext, deps.wallClock, deps.monotonicClock, name));
                this.backendCache.put(name, backend);
                return backend;
            }
        }
    }
}
