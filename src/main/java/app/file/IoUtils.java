package app.file;

import java.io.Closeable;

/**
 * Closes streams and cursors, ignoring null and failures.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // nothing left to do with a stream that fails to close
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
