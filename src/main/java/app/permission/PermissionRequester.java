/*
 * Asks for runtime permissions through a BaseAppCompatActivity and reports the outcome through
 * PermissionCallback. requestPermissions drops permissions already held. It stops early when none
 * remain, or when PermissionPrefs shows that prefKey was already settled; otherwise it asks the
 * activity, and the result comes back to onPermissionsResult. After a first refusal, a rationale
 * dialog offers either one more request or the app's settings page. The callbacks, the permission
 * list and requestCount are instance state that each call overwrites.
 */
package app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;

import app.resources.StringIds;
import app.permission.store.PermissionPrefs;
import app.permission.ui.PermissionDialog;
import app.util.PermissionUtils;
import app.event.EventTracker;

import com.brivotec.ui.activity.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    /**
     * Replaced on every requestPermissions call; the rationale dialog's retry passes it back in,
     * so the same caller gets the final answer.
     */
    protected PermissionCallback callback;
    /**
     * The two-argument overload sets this to null, so a retry from the rationale dialog runs with
     * no denied listener.
     */
    protected DeniedListener deniedListener;
    protected PermissionResultCallback resultListener;
    /**
     * Counts only the calls that reached the system prompt; onPermissionsResult treats a value
     * above 1 as a second refusal.
     */
    protected int requestCount = 0;

    /**
     * grantedTip and deniedTip are the event names logged through EventTracker; prefKey is the
     * PermissionPrefs key that marks this group as settled.
     */
    protected String grantedTip = "";
    protected String deniedTip = "";
    protected String prefKey = "";
    /**
     * Overwritten by filterDenied on each request, so afterwards it holds only the permissions
     * that were still missing at that time.
     */
    protected String[] permissions;

    /**
     * Zero means no resource. It is resolved into rationaleMessage only while that message is
     * empty.
     */
    @StringRes
    protected int rationaleResId = 0;
    protected String rationaleMessage = "";
    protected PermissionDialog rationaleDialog;

    /**
     * When true, the first refusal ends with false straight away instead of showing the rationale
     * dialog.
     */
    protected boolean forceSettings = false;
    /**
     * Skips the settled check, so the system prompt is shown even after prefKey was recorded.
     */
    protected boolean alwaysRequest = false;


    public PermissionRequester(@NonNull String[] permissions) {
        this.permissions = permissions;
    }

    private boolean shouldShowRationaleFor(Activity activity, String[] permissions) {
        boolean allPermit = true;
        for (String p : permissions) {
            // True only if every permission still allows a rationale, and also true for an empty
            // array. A single false sends the dialog's OK button to the settings page.
            allPermit &= ActivityCompat.shouldShowRequestPermissionRationale(activity, p);
        }

        return allPermit;
    }

    private boolean allGranted(int[] grantResults) {
        // An empty result, as the platform delivers for an interrupted request, counts as a
        // refusal.
        if (grantResults == null || grantResults.length <= 0) {
            return false;
        }

        boolean ret = true;
        for (int i:grantResults) {
            ret &= (i == PackageManager.PERMISSION_GRANTED);
        }

        return ret;
    }

    public static PermissionRequester phoneAndStorage() {
        PermissionRequester requester = new PermissionRequester(
                new String[] {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
        );

        requester.rationaleResId = StringIds.ui_permission_phone_tips;
        requester.prefKey = "p_phone_sdcard";
        requester.grantedTip = "p_phone_sdcard_grant";
        requester.deniedTip = "p_phone_sdcard_denied";
        return requester;
    }


    protected PermissionDialog createDialog(Context context, String message, View.OnClickListener clickListener) {
        PermissionDialog dialog = new PermissionDialog(context);
        dialog.setMessage(message);
        // Back presses and outside taps leave the dialog up, so the OK listener decides what
        // happens next.
        dialog.setCancelable(false);
        dialog.setOnOkClickListener(clickListener);
        return dialog;
    }

    protected void recordRequested() {
        // Called after a grant and after a final refusal alike, so isFirstRequest becomes false in
        // both cases.
        PermissionPrefs.getInstance().setGranted(prefKey);
    }

    protected void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, 8216);
    }

    public void requestPermissions(final Context context, PermissionCallback callback) {
        requestPermissions(context, callback, null);
    }

    public void requestPermissions(final Context context, PermissionCallback callback, DeniedListener deniedListener) {
        this.callback = callback;
        this.deniedListener = deniedListener;

        if (context != null && context instanceof BaseAppCompatActivity) {
            final BaseAppCompatActivity activity = (BaseAppCompatActivity)context;
            // Example: if phone state is missing and both storage permissions are held,
            // permissions becomes just READ_PHONE_STATE.
            permissions = filterDenied(activity, permissions);

            if (permissions.length == 0) {
                // 权限已经打开
                notifyCallback(true);
                recordRequested();
                return;
            }

            // 若不满足系统弹出对话框的条件
            if (!isFirstRequest() && !alwaysRequest) {
                // The caller gets false and the missing permissions, and no prompt is shown.
                notifyCallback(false);

                // 通知未被赋予权限
                if (this.deniedListener != null) {
                    this.deniedListener.onDenied(permissions);
                }
                return;
            }

            // Incremented before asking, so the first result sees 1 and the retry from the
            // rationale dialog sees 2.
            requestCount++;
            resultListener = new PermissionResultCallback() {
                @Override
                public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                    // requestCode and the platform's permission array are ignored; only
                    // grantResults and the captured activity are used.
                    PermissionRequester.this.onPermissionsResult(grantResults, activity);
                }
            };
            activity.requestPermissionsWithCallback(permissions, resultListener);
        } else {
            Log.e("", "### requestPermissions -> activity is not instance of BaseAppCompatActivity. " + context);
            notifyCallback(false);
        }
    }

    protected void showRationaleDialog(final BaseAppCompatActivity activity) {
        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            return;
        }

        if (TextUtils.isEmpty(rationaleMessage) && rationaleResId != 0) {
            rationaleMessage = activity.getString(rationaleResId);
        }

        // With no text from either source, nothing is shown.
        if (TextUtils.isEmpty(rationaleMessage)) {
            return;
        }

        rationaleDialog = createDialog(activity, rationaleMessage, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: nothing is recorded after a first refusal, so isFirstRequest is still
                // true. The retry therefore reaches the prompt again with requestCount 2, and a
                // second refusal ends with false.
                if (shouldShowRationaleFor(activity, permissions)) {
                    requestPermissions(activity, callback);
                } else {
                    openAppSettings(activity);
                }
            }
        });

        rationaleDialog.show();
    }

    /**
     * 通知结果
     */
    protected void notifyCallback(boolean isAllGranted) {
        if (callback != null) {
            callback.onFinished(isAllGranted);
        }
    }

    protected void onPermissionsResult(int[] grantResults, final BaseAppCompatActivity activity) {
        // Before API 23, permissions are granted at install time, so no callback is made here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        try {
            if (allGranted(grantResults)) {
                // 授权成功
                notifyCallback(true);
                recordRequested();
                EventTracker.getInstance().logSimpleEvent(grantedTip);
                return;
            }

            if (forceSettings || requestCount > 1) {
                notifyCallback(false);
                recordRequested();
                EventTracker.getInstance().logSimpleEvent(deniedTip);
            } else {
                // 显示引导对话框
                showRationaleDialog(activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected String[] filterDenied(Context context, String[] permissions) {
        // Keeps the input order and returns a new array. An empty array means everything is
        // already held.
        List<String> deniedPermissions = new ArrayList<>();

        for (String p : permissions) {
            if (!PermissionUtils.isGranted(context, p)) {
                deniedPermissions.add(p);
            }
        }

        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    public boolean isFirstRequest() {
        return !PermissionPrefs.getInstance().isGranted(prefKey);
    }
}
