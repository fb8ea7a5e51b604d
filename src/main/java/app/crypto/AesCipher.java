/*
 * Encrypts text with AES in CBC mode under a fixed key and IV and returns the ciphertext as a
 * Base64 string. The plaintext is zero-filled to a whole number of cipher blocks before
 * encryption. keySpec and ivSpec are built once when the class loads and are reused by every call.
 * encrypt only delegates to encryptWithCharset with UTF-8.
 */
package app.crypto;

import android.text.TextUtils;

import app.codec.Base64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    // key
    private static final byte[] key = "AES_KEY_16_BYTES".getBytes();
    // iv
    private static final byte[] iv = "AES_KEY_16_BYTES".getBytes();

    private static final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
    private static final IvParameterSpec ivSpec = new IvParameterSpec(iv);

    /**
     * @param cleartext 要加密的数据
     * @return 加密后, Base64 编码的字符串
     */
    public static String encrypt(String cleartext) {
        return encryptWithCharset(cleartext, "utf-8");
    }

    /**
     * @param cleartext   要加密的数据
     * @param charsetName 字符串编码, 如 utf-8
     * @return 加密后, Base64 编码的字符串; 加密失败时返回原数据
     */
    public static String encryptWithCharset(String cleartext, String charsetName) {
        // Null or empty input returns an empty string without creating a cipher.
        if (TextUtils.isEmpty(cleartext)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            int blockSize = cipher.getBlockSize();

            byte[] plaintext = cleartext.getBytes(charsetName);
            int plainTextLength = plaintext.length;
            // NoPadding accepts only whole blocks, so the length is rounded up: with a 16-byte
            // block, 5 bytes become 16, and 32 stays 32.
            if (plainTextLength % blockSize != 0) {
                plainTextLength = plainTextLength + (blockSize - (plainTextLength % blockSize));
            }

            // Bytes of the new array past the copied text stay zero, and these zeros form the
            // fill.
            byte[] plaintextPadded = new byte[plainTextLength];
            System.arraycopy(plaintext, 0, plaintextPadded, 0, plaintext.length);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            byte[] encrypted = cipher.doFinal(plaintextPadded);
            return Base64Encoder.encodeToString(encrypted);
        } catch (Exception exception) {
            // An unknown charsetName also lands here, so the caller gets the input text back.
            return cleartext;
        }
    }


}
