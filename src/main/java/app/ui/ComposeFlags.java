package app.ui;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters=0)
public final class ComposeFlags {
    /**
     * Process-wide flag, false until something sets it.
     */
    public static boolean enabled;

    /** True once the child-lock password was entered in this process. */
    public static boolean ageLockEnabled;
}
