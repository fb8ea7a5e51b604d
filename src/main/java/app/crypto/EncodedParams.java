/*
 * Supplies encrypted device identifiers for request parameters. Each getter reads an identifier
 * from DeviceUtils, encrypts it with AesCipher, URL-encodes the Base64 result and stores that in a
 * static field. Later calls return the stored string, so the lookup and encryption run once per
 * process as long as the result is non-empty.
 */
package app.crypto;

import android.text.TextUtils;

import app.util.DeviceUtils;
import com.brivotec.utils.app.AppContextHolder;

import java.net.URLEncoder;

public class EncodedParams {

    private static String cachedImei = "";
    private static String cachedImsi = "";
    private static String cachedAndroidId = "";

    /**
     * android id 加密
     *
     * @return android id 加密串
     */
    public static String getEncryptedAndroidId() {
        // An empty cache means "not yet computed". An empty identifier encrypts and encodes to "",
        // so it is never kept, and the device is queried again on every call.
        if (!TextUtils.isEmpty(cachedAndroidId)) {
            return cachedAndroidId;
        }

        final String androidId = DeviceUtils.getAndroidId(AppContextHolder.getContext());
        final String encryptId = AesCipher.encrypt(androidId);
        cachedAndroidId = urlEncode(encryptId);
        return cachedAndroidId;
    }

    private static String urlEncode(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        // The Base64 text can contain '+', '/' and '=', which must be escaped before the value can
        // sit in a URL.
        return URLEncoder.encode(src);
    }

    /**
     * imei 加密
     *
     * @return imei 加密串
     */
    public static String getEncryptedImei() {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        final String imei = DeviceUtils.getImei(AppContextHolder.getContext());
        final String imeiEncrypt = AesCipher.encrypt(imei);
        cachedImei = urlEncode(imeiEncrypt);
        return cachedImei;
    }

    /**
     * imsi 加密
     *
     * @return imsi 加密串
     */
    public static String getEncryptedImsi() {
        if (!TextUtils.isEmpty(cachedImsi)) {
            return cachedImsi;
        }

        final String imsi = DeviceUtils.getImsi(AppContextHolder.getContext());
        final String imsiEncrypt = AesCipher.encrypt(imsi);
        cachedImsi = urlEncode(imsiEncrypt);
        return cachedImsi;
    }

}
