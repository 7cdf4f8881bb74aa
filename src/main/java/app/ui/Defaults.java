/*
 * Copies two colour values from AppColors into constants when the class is initialized. Loading
 * Defaults therefore also forces AppColors to initialize first. Of everything read in the static
 * block, only primary and secondary are kept.
 */
package app.ui;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(
   parameters = 1
)
public final class Defaults {
   public static final long primary;
   public static final long secondary;

   static {
      int variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      // Longs are primitives, so these copies keep the values AppColors held when Defaults was
      // initialized.
      primary = AppColors.primary;
      secondary = AppColors.secondary;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
      variant = AppColors.variant;
   }
}
