/*
 * Maps attribute names, mostly font and font provider settings plus a few others, to fixed integer
 * identifiers held in public static fields. The fields are not final, so any code can reassign
 * them, and every reader sees the same change.
 */
package app.ui;

public final class AttributeIds {
   public static int font = 2130968820;
   public static int fontProviderAuthority = 2130968822;
   public static int fontProviderCerts = 2130968823;
   public static int fontProviderFetchStrategy = 2130968824;
   public static int fontProviderFetchTimeout = 2130968825;
   public static int fontProviderPackage = 2130968826;
   public static int fontProviderQuery = 2130968827;
   public static int fontProviderSystemFontFamily = 2130968828;
   public static int fontStyle = 2130968829;
   public static int fontVariationSettings = 2130968830;
   public static int fontWeight = 2130968831;
   public static int lStar = 2130968865;
   public static int nestedScrollViewStyle = 2130968989;
   public static int queryPatterns = 2130969041;
   public static int shortcutMatchRequired = 2130969082;
   public static int ttcIndex = 2130969203;
   public static int alpha = 2130968622;
}
