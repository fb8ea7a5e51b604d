package app.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class MediaScanner {
    private MediaScanner() {
    }

    /**
     * Asks the media scanner to add the file, so it shows in the gallery.
     */
    public static void scanFile(Context context, String filePath) {
        MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
    }
}
