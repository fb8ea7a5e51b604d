/*
 * Extends the localized AppCompat base with one-shot callback slots for permission and activity
 * results, and releases resources when destroyed. A caller stores a PermissionResultCallback
 * either directly or through requestPermissionsWithCallback. The next permission result with a
 * non-empty permission array goes to that callback and clears the slot. An activity result is
 * likewise handed to activityResultCallback once and then cleared, so each registration serves a
 * single result.
 */
package com.brivotec.ui.activity;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import app.permission.PermissionResultCallback;
import app.core.util.ReleaseUtils;

public abstract class BaseAppCompatActivity extends LocalizeAppCompatActivity {

    /**
     * Holds at most one pending callback; registering again before a result arrives replaces the
     * earlier one.
     */
    protected PermissionResultCallback permissionCallback;
    protected ActivityResultListener activityResultCallback;

    /**
     * Returns this so the call can be chained.
     */
    public BaseAppCompatActivity setPermissionCallback(PermissionResultCallback callback) {
        this.permissionCallback = callback;
        return this;
    }

    public void requestPermissionsWithCallback(String[] permissions, PermissionResultCallback callback) {
        setPermissionCallback(callback);
        // Every request uses request code 0, so a callback cannot tell two requests apart by their
        // code.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultCallback != null) {
            activityResultCallback.onResult(requestCode, resultCode, data);
            // Cleared after delivery so a later result is not sent to a stale listener.
            activityResultCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        ReleaseUtils.release(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty permissions array leaves the callback registered, so it keeps waiting for a
        // later, non-empty result.
        if (permissions != null && permissions.length > 0) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionsResult(requestCode, permissions, grantResults);
            }
            permissionCallback = null;
        }
    }

    public interface ActivityResultListener {

        void onResult(int requestCode, int resultCode, Intent data);
    }
}
