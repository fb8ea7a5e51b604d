/*
 * Records which permission keys have been granted. Each key is a boolean in the private
 * "permission-config" preferences of the context held by AppContextHolder, and one eagerly created
 * instance serves all callers.
 */
package app.permission.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivotec.utils.app.AppContextHolder;

public class PermissionPrefs {
    private static PermissionPrefs instance = new PermissionPrefs();

    private PermissionPrefs() {
    }

    public static PermissionPrefs getInstance() {
        return instance;
    }

    public SharedPreferences getPreferences() {
        return AppContextHolder.getContext().getSharedPreferences("permission-config", Context.MODE_PRIVATE);
    }

    /**
     * Keys that were never written read as false.
     */
    public boolean isGranted(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public void setGranted(String key) {
        // Only ever writes true, and apply saves it asynchronously.
        getPreferences().edit().putBoolean(key, true).apply();
    }
}
