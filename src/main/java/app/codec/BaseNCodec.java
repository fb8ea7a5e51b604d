package app.codec;

import java.io.UnsupportedEncodingException;

public abstract class BaseNCodec {

    protected byte[] buffer;
    protected int writePos;

    private int readPos;
    /**
     * 为 true 且缓冲区已读完时, readResults 返回 -1
     */
    protected boolean eof;
    protected int modulus;
    private final int unencodedBlockSize;
    private final int encodedBlockSize;

    protected final int chunkSize;

    protected int lineCount;

    private final int lineSeparatorSize;

    protected BaseNCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int lineSeparatorSize) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        chunkSize = (lineLength <= 0 || lineSeparatorSize <= 0) ? 0 : (lineLength / encodedBlockSize)
                * encodedBlockSize;
        this.lineSeparatorSize = lineSeparatorSize;
    }

    public static String newString(byte[] str, String charsetName) {
        if (str == null) {
            return null;
        }
        try {
            return new String(str, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw wrapEncodingException(charsetName, e);
        }
    }

    private void reset() {
        buffer = null;
        writePos = 0;
        readPos = 0;
        modulus = 0;
        lineCount = 0;
        eof = false;
    }

    private static IllegalStateException wrapEncodingException(String charsetName, UnsupportedEncodingException e) {
        return new IllegalStateException(charsetName + ": " + e);
    }

    public static String newStringUtf8(byte[] bytes) {
        return newString(bytes, "UTF-8");
    }

    private void resizeBuffer() {
        if (buffer == null) {
            buffer = new byte[getDefaultBufferSize()];
            writePos = 0;
            readPos = 0;
        } else {
            byte[] b = new byte[buffer.length * 2];
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            buffer = b;
        }
    }

    int available() {
        if (buffer != null) {
            return writePos - readPos;
        }
        return 0;
    }

    /**
     * 缓冲区为空或剩余空间不足 size 时, 分配或扩大缓冲区
     *
     * @param size 需要写入的字节数
     */
    protected void ensureBufferSize(int size) {
        if ((buffer == null || buffer.length < writePos + size)) {
            resizeBuffer();
        }
    }

    protected boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (int i = 0; i < arrayOctet.length; i++) {
            // 61 is '='
            if (61 == arrayOctet[i] || isInAlphabet(arrayOctet[i])) {
                return true;
            }
        }
        return false;
    }

    abstract void encode(byte[] input, int inPos, int inAvail);

    protected abstract boolean isInAlphabet(byte octet);

    /**
     * <p/>Returns the default buffer size - can be overridden.</p>
     *
     * @return the default buffer size.
     */
    protected int getDefaultBufferSize() {
        return 8192;
    }

    /**
     * Extracts buffered data into the provided byte[] array, starting at position bPos, up to a
     * maximum of bAvail bytes. Returns how many bytes were actually extracted.
     *
     * @param b      byte[] array to extract the buffered data into.
     * @param bPos   position in byte[] array to start extraction at.
     * @param bAvail amount of bytes we are expecting to read if we read the entire buffer.
     * @return The number of bytes successfully extracted into the provided byte[] array.
     */
    int readResults(byte[] b, int bPos, int bAvail) {
        if (buffer != null) {
            int len = Math.min(available(), bAvail);
            System.arraycopy(buffer, readPos, b, bPos, len);
            readPos += len;
            if (readPos >= writePos) {
                buffer = null; // all data has been read
            }
            return len;
        }
        return eof ? -1 : 0;
    }

    public byte[] encode(byte[] pArray) {
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        encode(pArray, 0, pArray.length);
        // 传入 -1 表示输入结束
        encode(pArray, 0, -1);
        byte[] result = new byte[writePos - readPos];
        readResults(result, 0, result.length);
        return result;
    }

    /**
     * Calculates the amount of space needed to
     * encode the supplied array.
     *
     * @param pArray byte[] array which will later be encoded
     * @return amount of space needed to encoded the supplied array.
     * Returns a long since a max-len array will require > Integer.MAX_VALUE
     */
    public long getEncodedLength(byte[] pArray) {
        long len = (long) ((pArray.length + unencodedBlockSize - 1) / unencodedBlockSize)
                * encodedBlockSize;
        if (chunkSize > 0) {
            len += (len + chunkSize - 1) / chunkSize * lineSeparatorSize;
        }
        return len;
    }

}
