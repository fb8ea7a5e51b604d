/*
 * Final callback for one permission request.
 */
package app.permission;

public interface PermissionCallback {
    /**
     * 权限已经开启时或者第一次成功开启时为true，其他任何情况都为false.
     *
     * 当弹出设置页面时，不会立即被调用
     */
    void onFinished(boolean isAllGranted);
}
