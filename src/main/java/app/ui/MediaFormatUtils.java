package app.ui;

import android.media.MediaFormat;

/**
 * MediaFormat utils.
 */
public final class MediaFormatUtils {

    /**
     * Get width from MediaFormat.
     *
     * @param format MediaFormat
     * @return width, or -1 if the format has no width
     */
    public static int getWidth(MediaFormat format) {
        // Falls back to -1 instead of throwing when KEY_WIDTH is absent.
        int realSize = format.getInteger(MediaFormat.KEY_WIDTH, -1);
        return realSize;
    }
}
