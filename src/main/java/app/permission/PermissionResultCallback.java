/*
 * Carries an activity's permission result back to the object that made the request.
 */
package app.permission;

/**
 * 权限请求结果回调
 */

public interface PermissionResultCallback {
    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
