/*
 * Checks, under Robolectric, how the phone-and-storage PermissionRequester behaves in two cases:
 * when every permission is denied and when all of them are already granted. A denial fed back to
 * the activity brings up a tips dialog and reports nothing to the callback. The dialog's OK button
 * then opens the app details settings screen. Granted permissions are reported to the callback at
 * once, and a request made after they are revoked goes through the two-callback overload.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.simple.english.reader.R;
import com.simple.english.reader.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {
    /**
     * Phone state plus both storage permissions, granted and then revoked as one set in the second
     * test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void deniedShowsRationaleThenSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        // Results reach the list only through the callback, so the list stays empty while the
        // request is still pending.
        PermissionRequester.phoneAndStorage().requestPermissions(activity, results::add);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(3, asked.length);

        // Acts as the system's answer to the request, with all three permissions denied.
        activity.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Runs posted main-thread work so the tips dialog exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_permission_tips);
        assertEquals(activity.getString(R.string.ui_permission_phone_tips), tips.getText().toString());
        // A denial does not push false through the single-callback overload; it only shows the
        // dialog.
        assertTrue(results.isEmpty());

        // The dialog's OK button sends the user to this app's details page in system settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_permission_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void grantedReportsAtOnceAndAfterwards() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Granting before the request lets it report straight away, with no system prompt or
        // result callback needed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        List<Boolean> results = new ArrayList<>();
        PermissionRequester requester = PermissionRequester.phoneAndStorage();
        requester.requestPermissions(activity, results::add);
        assertEquals(List.of(true), results);
        // After one request has completed, isFirstRequest reports false.
        assertTrue(!requester.isFirstRequest());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        // After revocation, the second request appends two entries through its two callbacks; the
        // denied one adds whether exactly three permissions came back denied.
        PermissionRequester.phoneAndStorage().requestPermissions(activity, results::add,
                denied -> results.add(denied.length == 3));
        // The first request's true is followed by the second request's two entries.
        assertEquals(List.of(true, false, true), results);
    }
}
