/*
 * Static byte helpers: reading a whole file as UTF-8 text, big-endian reads of 2, 4 and 8 byte
 * values, an Adler-32 checksum and a block transform. encodeBlock hashes header bytes 4..8
 * together with KeyProvider.toBytes(13973) through KeyProvider.digest, then passes a copy of the
 * body to xorWithKey.
 */
package app.mdict.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Adler32;

public class ByteCodec {

    public static String readFile(File f) {
        try (FileInputStream stream = new FileInputStream(f)) {
            byte[] bytes = new byte[(int) f.length()];
            stream.read(bytes);
            return new String(bytes, "utf8");
        } catch (IOException e) {
            e.printStackTrace();
            // On any IOException, including an unknown charset name, the stack trace is printed
            // and null is returned, so callers must handle null.
            return null;
        }
    }

    // Swaps the nibbles of each byte and XORs it with the previous input byte, its index and the key.
    static byte[] xorWithKey(byte[] block, byte[] key) {
        // Rewrites the array in place and returns it; prev holds the untransformed previous byte,
        // starting at 0x36, and key must be non-empty or the modulo throws.
        int prev = 0x36;
        for (int i = 0; i < block.length; i++) {
            int current = block[i] & 0xff;
            // For example 0x1F becomes 0xF1; the mask drops the bits shifted past the low byte.
            int value = (current >> 4 | current << 4) & 0x00ff;
            value = value ^ prev ^ (i & 0x00ff) ^ (key[i % key.length] & 0xff);
            block[i] = (byte) value;
            prev = current;
        }
        return block;
    }

    // Keeps the 8-byte header and transforms the rest with a key derived from header bytes 4..8.
    public static byte[] encodeBlock(byte[] block) throws IOException {
        ByteArrayOutputStream keyStream = new ByteArrayOutputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The block needs at least 8 bytes, or this write throws before any output is built.
        keyStream.write(block, 4, 4);
        keyStream.write(KeyProvider.toBytes(13973));
        byte[] key = KeyProvider.digest(keyStream.toByteArray());

        bos.reset();
        bos.write(block, 0, 8);
        byte[] data = new byte[block.length - 8];
        System.arraycopy(block, 8, data, 0, block.length - 8);
        xorWithKey(data, key);
        bos.write(data);

        return bos.toByteArray();
    }

    public static int checksum(byte[] data) {
        Adler32 adler = new Adler32();
        adler.update(data);
        // Adler-32 is an unsigned 32-bit value, so the cast can give a negative int.
        return (int) adler.getValue();
    }

    /**
     * Big-endian: bytes 00 00 01 02 give 258.
     */
    public static int readInt(byte[] data, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | (data[offset + i] & 0xff);
        }
        return value;
    }

    public static char readChar(byte[] data, int offset) {
        char value = 0;
        for (int i = 0; i < 2; i++) {
            value = (char) (value << 8 | (data[offset + i] & 0xff));
        }
        return value;
    }

    public static long readLong(byte[] data, int offset) {
        long v = 0L;
        for (int i = 0; i < 8; i++) {
            v = v << 8 | (data[offset + i] & 0xff);
        }

        return v;
    }
}
