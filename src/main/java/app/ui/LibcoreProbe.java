package app.ui;

/**
 * Fields initialize in declaration order during class loading and never change afterward.
 */
public final class LibcoreProbe {
    // Class de Libcore si existe (Android no-host)
    public static final Class<?> memoryClass = tryClass("libcore.io.Memory");

    // ¿Estamos en Robolectric?
    public static final boolean robolectricPresent = tryClass("org.robolectric.Robolectric") != null;

    /**
     * true solo si existe libcore.io.Memory pero NO estamos en Robolectric.
     */
    public static boolean isLibcoreOnly() {
        return memoryClass != null && !robolectricPresent;
    }

    /**
     * Catching Throwable turns any loading or initialization failure into null instead of failing
     * class setup.
     */
    private static Class<?> tryClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
