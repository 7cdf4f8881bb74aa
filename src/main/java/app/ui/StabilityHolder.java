/*
 * Holds one shared default InstanceProvider, created as a DefaultInstanceProvider; volatile makes
 * a replacement visible to all threads.
 */
package app.ui;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(
   parameters = 0
)
public final class StabilityHolder {
   public static volatile InstanceProvider defaultInstance = new DefaultInstanceProvider();
}
