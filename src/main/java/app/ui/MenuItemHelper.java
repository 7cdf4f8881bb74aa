/*
 * Static pass-throughs that forward each call to the given MenuItem's own method and return its
 * result unchanged. The class holds no state. Setters return whatever MenuItem the item itself
 * returns, so calls can be chained.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.view.MenuItem;

public final class MenuItemHelper {
  /**
   * Reports the meta-key modifier mask that must be held with the alphabetic shortcut character.
   */
  public static int getAlphabeticModifiers(MenuItem menuItem) {
    return menuItem.getAlphabeticModifiers();
  }

  /**
   * metaKeyModifiers is a KeyEvent meta-state mask that must be held together with ch for the
   * shortcut to fire.
   */
  public static MenuItem setAlphabeticShortcut(
          MenuItem menuItem, char ch, int metaKeyModifiers) {
    return menuItem.setAlphabeticShortcut(ch, metaKeyModifiers);
  }

  public static int getNumericModifiers(MenuItem menuItem) {
    return menuItem.getNumericModifiers();
  }

  public static MenuItem setNumericShortcut(MenuItem menuItem, char ch, int metaKeyModifiers) {
    return menuItem.setNumericShortcut(ch, metaKeyModifiers);
  }

  /**
   * Sets both shortcuts in one call: numericChar pairs with numericModifiers and alphaChar with
   * alphaModifiers.
   */
  public static MenuItem setShortcut(
          MenuItem menuItem, char numericChar, char alphaChar, int numericModifiers,
          int alphaModifiers) {
    return menuItem.setShortcut(numericChar, alphaChar, numericModifiers, alphaModifiers);
  }

  /**
   * The tint list works together with the tint mode set below to decide how the icon is colored.
   */
  public static MenuItem setIconTintList(MenuItem menuItem, ColorStateList iconTintList) {
    return menuItem.setIconTintList(iconTintList);
  }

  public static ColorStateList getIconTintList(MenuItem menuItem) {
    return menuItem.getIconTintList();
  }

  public static MenuItem setIconTintMode(MenuItem menuItem, PorterDuff.Mode iconTintMode) {
    return menuItem.setIconTintMode(iconTintMode);
  }

  public static PorterDuff.Mode getIconTintMode(MenuItem menuItem) {
    return menuItem.getIconTintMode();
  }

  public static MenuItem setContentDescription(MenuItem menuItem, CharSequence contentDescription) {
      return menuItem.setContentDescription(contentDescription);
  }

  /**
   * Tooltip text is set separately from the content description and does not replace it.
   */
  public static MenuItem setTooltipText(MenuItem menuItem, CharSequence tooltipText) {
      return menuItem.setTooltipText(tooltipText);
  }

  public static CharSequence getContentDescription(MenuItem menuItem) {
      return menuItem.getContentDescription();
  }

  public static CharSequence getTooltipText(MenuItem menuItem) {
      return menuItem.getTooltipText();
  }
}
