/*
 * Tells whether the app holds a permission right now, without asking the user for it.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds a runtime permission.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPhonePermission(Context context) {
        // READ_PHONE_STATE is a runtime permission, so the answer can turn false after the user
        // revokes it.
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }
}
