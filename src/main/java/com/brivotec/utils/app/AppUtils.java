/*
 * Looks up the app's own PackageInfo and returns its version name or version code as text, or an
 * empty string when the lookup fails.
 */
package com.brivotec.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the installed app.
 */
public final class AppUtils {

    private AppUtils() {
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not found gives null here, and both getters turn that null into an
            // empty string.
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // The int code comes back as text, so 42 becomes "42".
        return info != null ? String.valueOf(info.versionCode) : "";
    }
}
