/*
 * Displays a view's text in upper case using the locale held in the public field, while the view's
 * stored text keeps its original case.
 */
package app.ui;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.Locale;

public final class UppercaseTransformation implements TransformationMethod {
   public Locale locale;

   /**
    * Focus changes need no handling here, so this does nothing.
    */
   @Override
   public final void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
   }

   @Override
   public final CharSequence getTransformation(CharSequence source, View view) {
      String result;
      if (source != null) {
         // The result depends on locale; e.g. a Turkish locale maps "i" to "İ" rather than "I".
         // Null source text stays null.
         result = source.toString().toUpperCase(this.locale);
      } else {
         result = null;
      }

      return result;
   }
}
