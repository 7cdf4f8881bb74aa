/*
 * Builds an Intent for an activity's declared parent. The parent's name comes from the platform
 * parentActivityName attribute, or else from the "android.support.PARENT_ACTIVITY" meta-data. When
 * the parent declares no parent of its own, the intent is made with makeMainActivity; otherwise it
 * is a plain component intent. getParentIntent first asks the platform for the parent intent and
 * only falls back to this manifest lookup when that gives null.
 */
package app.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class ParentActivityIntents {

    /**
     * Returns null when no parent is declared or the parent component cannot be found. A lookup
     * failure for the activity itself is rethrown as IllegalArgumentException.
     */
    public static Intent getParentIntent(Activity activity) {
        Intent parentIntent = activity.getParentActivityIntent();

        if (parentIntent == null) {
            ComponentName componentName = activity.getComponentName();
            String parent;
            try {
                parent = getParentActivityName(activity, componentName);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
            if (parent != null) {
                ComponentName parentName = new ComponentName(activity, parent);
                try {
                    if (getParentActivityName(activity, parentName) == null) {
                        // A parent with no parent of its own is the root of the hierarchy, so it
                        // gets an ACTION_MAIN, CATEGORY_LAUNCHER intent.
                        parentIntent = Intent.makeMainActivity(parentName);
                    } else {
                        parentIntent = new Intent().setComponent(parentName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    return null;
                }
            }
        }

        return parentIntent;
    }

    /**
     * Places the parent in componentName's package, not the context's, and passes a
     * NameNotFoundException from either lookup on to the caller.
     */
    public static Intent makeParentIntent(Context sourceActivity, ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parent = getParentActivityName(sourceActivity, componentName);
        if (parent == null) {
            return null;
        }
        ComponentName parentComponent = new ComponentName(componentName.getPackageName(), parent);
        return getParentActivityName(sourceActivity, parentComponent) == null ? Intent.makeMainActivity(parentComponent) : new Intent().setComponent(parentComponent);
    }

    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        // Uses one of two fixed flag sets, chosen by whether the device runs API level 29 or
        // later.
        int flags = Build.VERSION.SDK_INT >= 29 ? 269222528 : 787072;
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, flags);
        String parentActivityName = activityInfo.parentActivityName;

        // The platform attribute takes precedence over the meta-data value.
        if (parentActivityName != null) {
            return parentActivityName;
        }
        if (activityInfo.metaData == null) {
            return null;
        }

        String parent = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
        if (parent == null) {
            return null;
        }
        // A leading dot means the name is relative to this package
        if (parent.charAt(0) == '.') {
            // For example, ".Settings" in package p.q becomes "p.q.Settings"; the context's
            // package is used here, not componentName's.
            parent = context.getPackageName() + parent;
        }
        return parent;
    }
}
