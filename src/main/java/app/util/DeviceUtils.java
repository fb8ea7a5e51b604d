/*
 * Gives device and app details, mostly by delegating to ScreenUtils, NetworkUtils and AppUtils.
 * The Android ID, IMEI and IMSI are cached in static fields after they are read. The phone
 * identifiers are read only with phone permission and below Android Q; otherwise an empty string
 * is returned.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivotec.utils.app.AppUtils;

public final class DeviceUtils {
    static String imei = "";
    static String androidId = "";
    /**
     * Null means not yet queried. After the first query it holds a value or an empty string, so
     * unlike imei an empty result is not asked for again.
     */
    static String imsi = null;

    public static int getScreenHeight() {
        return ScreenUtils.getScreenHeight();
    }

    public static int dp2px(float dpVal) {
        return ScreenUtils.dp2px(dpVal);
    }

    @Deprecated
    public static int dp2pxWithContext(Context context, float dpValue) {
        return ScreenUtils.dp2px(dpValue);
    }

    public static String getAndroidId(Context context) {
        // Reads the setting until a non-empty value is cached. With a null context it returns
        // whatever is cached, possibly empty.
        if (TextUtils.isEmpty(androidId) && context != null) {
            androidId = Settings.Secure.getString(context
                    .getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }

    public static int getScreenWidth() {
        return ScreenUtils.getScreenWidth();
    }

    public static int sp2px(Context context, float spValue) {
        return ScreenUtils.sp2px(context, spValue);
    }

    public static String getAppName(Context context) {
        return AppUtils.getVersionName(context);
    }

    /**
     * Passes on AppUtils.getVersionCode as a string.
     */
    public static String getAppVersion(Context context) {
        return AppUtils.getVersionCode(context);
    }

    public static String getImei(Context context) {
        String result = "";
        if (PermissionUtils.checkPhonePermission(context)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // An empty cache is queried again on each call, so a device that reports no IMEI
                // is asked every time.
                if (TextUtils.isEmpty(imei)) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getDeviceId();
                }
                // getDeviceId may return null, so it is turned into an empty string and the result
                // is never null.
                if (imei == null) {
                    imei = "";
                }
                result = imei;
            }
        }
        return result;
    }

    public static String getImsi(Context context) {
        String result = "";
        if (context == null) {
            return result;
        }
        if (PermissionUtils.checkPhonePermission(context)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (imsi == null) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = tm.getSubscriberId();
                }
                if (imsi == null) {
                    imsi = "";
                }
                result = imsi;
            }
        }
        return result;
    }

    public static String getMacAddress(Context context) {
        return NetworkUtils.getMacAddress(context);
    }

    public static String getIpAddress(Context context) {
        return NetworkUtils.getIpAddress(context);
    }

    public static int getStatusBarHeight(Context context) {
      return ScreenUtils.getStatusBarHeight(context);
    }

}
