/*
 * Probes once, at class load, for the libcore.io.Memory and Robolectric classes and keeps the
 * results in static fields. isLibcoreOnly is true only when libcore is found and Robolectric is
 * not.
 */
package app.ui;

public final class LibcoreDetector {
   public static final Class<?> memoryClass;
   public static final boolean robolectricPresent;

   static {
      Class robolectricClass = null;

      Class libcoreClass;
      // Any Throwable counts as "absent", so a failed lookup leaves the field null instead of
      // failing class initialisation.
      try {
         libcoreClass = Class.forName("libcore.io.Memory");
      } catch (Throwable ignored) {
         libcoreClass = null;
      }

      memoryClass = libcoreClass;

      try {
         robolectricClass = Class.forName("org.robolectric.Robolectric");
      } catch (Throwable ignored) {
      }

      robolectricPresent = robolectricClass != null;
   }

   public static boolean isLibcoreOnly() {
      return memoryClass != null && !robolectricPresent;
   }
}
