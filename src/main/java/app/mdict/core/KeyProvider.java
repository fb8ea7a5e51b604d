package app.mdict.core;

import org.bouncycastle.crypto.digests.RIPEMD128Digest;

/**
 * Key material for the MDX keyword index: the RIPEMD-128 digest and 4-byte little-endian ints.
 */
public class KeyProvider {

    public static byte[] digest(byte[] data) {
        RIPEMD128Digest md = new RIPEMD128Digest();
        md.update(data, 0, data.length);
        byte[] out = new byte[md.getDigestSize()];
        md.doFinal(out, 0);
        return out;
    }

    public static byte[] toBytes(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
