/*
 * Encodes bytes as standard Base64 into the buffer inherited from BaseNCodec, through BaseNCodec's
 * encode. Input bytes build up in bitWork, and each full block of three becomes four alphabet
 * characters. A call with negative inAvail marks the end of input and flushes one or two leftover
 * bytes with '=' padding.
 */
package app.codec;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks) on the BaseNCodec buffer.
 */
public class Base64Encoder extends BaseNCodec {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    private static final byte PAD = '=';

    /**
     * The bytes of the block in progress; modulus says how many of them are held.
     */
    private int bitWork;

    public Base64Encoder() {
        // Each block is 3 input bytes and 4 output characters.
        super(3, 4, 0, 0);
    }

    public static String encodeToString(byte[] data) {
        return newStringUtf8(new Base64Encoder().encode(data));
    }

    @Override
    void encode(byte[] input, int inPos, int inAvail) {
        if (eof) {
            return;
        }
        if (inAvail < 0) {
            eof = true;
            ensureBufferSize(4);
            // One byte left gives two characters, 6 bits and then 2 bits plus 4 zero bits, then
            // two '='. For example, 'M' (0x4D) gives T, Q, =, =.
            if (modulus == 1) {
                put(bitWork >> 2);
                put(bitWork << 4);
                buffer[writePos++] = PAD;
                buffer[writePos++] = PAD;
            } else if (modulus == 2) {
                // Two bytes left are 16 bits: characters of 6, 6 and 4+2 zero bits, then one '='.
                put(bitWork >> 10);
                put(bitWork >> 4);
                put(bitWork << 2);
                buffer[writePos++] = PAD;
            }
            return;
        }
        for (int i = 0; i < inAvail; i++) {
            ensureBufferSize(4);
            // modulus cycles 1, 2, 0. At 0 the last 24 bits of bitWork are a whole block.
            modulus = (modulus + 1) % 3;
            bitWork = (bitWork << 8) | (input[inPos++] & 0xff);
            if (modulus == 0) {
                put(bitWork >> 18);
                put(bitWork >> 12);
                put(bitWork >> 6);
                put(bitWork);
            }
        }
    }

    private void put(int sixBits) {
        // The 6-bit mask drops bits of earlier blocks still in bitWork, so bitWork is never reset.
        buffer[writePos++] = ALPHABET[sixBits & 0x3f];
    }

    /**
     * '=' is not in ALPHABET, so padding counts as outside it here.
     */
    @Override
    protected boolean isInAlphabet(byte octet) {
        for (byte b : ALPHABET) {
            if (b == octet) {
                return true;
            }
        }
        return false;
    }
}
