/*
 * Describes named features that count as supported when the running SDK level qualifies or when
 * the feature's property key is in an allowed set. Each instance adds itself to a static registry
 * as it is constructed. The allowed set is built from a provider's supported-feature list the
 * first time AllowedProperties is used. Subclasses only choose the SDK rule: always true, never
 * true, or a minimum API level of 26, 27, 28, 29 or 33.
 */
package app.ui;

import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;

public abstract class ApiFeature
implements ConditionalFeature {
    public final String featureName;
    public final String propertyKey;
    /**
     * Collects every constructed instance; nothing shown removes entries.
     */
    public static final HashSet registry = new HashSet<>();

    public ApiFeature(String featureName, String propertyKey) {
        this.featureName = featureName;
        this.propertyKey = propertyKey;
        registry.add(this);
    }

    /**
     * A key in the allowed set returns true. Otherwise only eng or userdebug builds get a second
     * lookup. For example, key "x" missing on a user build returns false without looking up
     * "x:dev".
     */
    public boolean checkProperty() {
        HashSet allowed = AllowedProperties.allowed;
        String propertyKey = this.propertyKey;
        if (!allowed.contains(propertyKey)) {
            String buildType = Build.TYPE;
            // debug builds also accept the ":dev" variant of the key
            if (!"eng".equals(buildType) && !"userdebug".equals(buildType) || !allowed.contains(propertyKey + ":dev")) {
                return false;
            }
        }
        return true;
    }

    public abstract boolean checkSdk();

    @Override
    public final String getName() {
        return this.featureName;
    }

    @Override
    public final boolean isSupported() {
        // The SDK check runs first and short-circuits, so the allowed set and its initializer are
        // touched only when the SDK rule says no.
        return this.checkSdk() || this.checkProperty();
    }

    /**
     * Supported on every device; checkProperty never runs for it.
     */
    public static final class AlwaysFeature
    extends ApiFeature {
        public AlwaysFeature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return true;
        }
    }

    /**
     * The set is built on the first access to this holder, then shared by all features.
     */
    public static final class AllowedProperties {
        public static final HashSet allowed = new HashSet<>(Arrays.asList(FeatureProvider.Holder.INSTANCE.getSupportedFeatures()));
    }

    /**
     * Supported only through the allowed-property path, since its SDK check is always false.
     */
    public static class NeverFeature
    extends ApiFeature {
        public NeverFeature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return false;
        }
    }

    /**
     * Supported from API 26, or on older devices when its key is allowed.
     */
    public static final class Sdk26Feature
    extends ApiFeature {
        public Sdk26Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= 26;
        }
    }

    /**
     * Supported from API 27, or below that when its key is allowed.
     */
    public static final class Sdk27Feature
    extends ApiFeature {
        public Sdk27Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= 27;
        }
    }

    /**
     * Supported from API 28, or below that when its key is allowed.
     */
    public static final class Sdk28Feature
    extends ApiFeature {
        public Sdk28Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= 28;
        }
    }

    /**
     * Supported from API 29, or below that when its key is allowed.
     */
    public static final class Sdk29Feature
    extends ApiFeature {
        public Sdk29Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= 29;
        }
    }

    /**
     * Supported from API 33, or below that when its key is allowed.
     */
    public static class Sdk33Feature
    extends ApiFeature {
        public Sdk33Feature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return Build.VERSION.SDK_INT >= 33;
        }
    }

    /**
     * Same rule as AlwaysFeature: checkSdk is always true.
     */
    public static final class UniversalFeature
    extends ApiFeature {
        public UniversalFeature(String name, String key) {
            super(name, key);
        }

        @Override
        public final boolean checkSdk() {
            return true;
        }
    }

}
