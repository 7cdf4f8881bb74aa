/*
 * Supplies media extractors by handing back whatever AmrExtractor's shared factory creates, so AMR
 * support fits the ExtractorsFactory interface.
 */
package app.ui;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.amr.AmrExtractor;

public final class AmrExtractorsFactory implements ExtractorsFactory {
   @Override
   public final Extractor[] createExtractors() {
      return AmrExtractor.FACTORY.createExtractors();
   }
}
