/*
 * Reads the whole stream into memory before decoding, so a UTF-8 character split across two reads
 * stays whole.
 */
package app.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream as UTF-8 text and closes it.
 */
public final class StreamUtils {

    private StreamUtils() {
    }

    public static String readToString(InputStream in) throws IOException {
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the stream. The loop stops there, and also on a read
            // of 0.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when reading or decoding throws.
            IoUtils.closeQuietly(in);
        }
    }
}
