package app.ui;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.mp4.Mp4Extractor;

public final class Mp4ExtractorsFactory implements ExtractorsFactory {
    @Override
    public final Extractor[] createExtractors() {
        // Delegates to Mp4Extractor.FACTORY, and this factory adds no extractors itself.
        return Mp4Extractor.FACTORY.createExtractors();
    }
}
