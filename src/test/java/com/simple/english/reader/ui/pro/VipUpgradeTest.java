/*
 * Buys VIP from VipUpgradeActivity: the price loads into the upgrade dialog, pay is enabled only
 * for a complete email, and paying shows a QR code and saves it to the gallery. While the order is
 * unpaid the account stays unbound; once StubServers.vip() marks it paid, the dialog shows
 * success, the email is stored and one EmptyHolderE is posted. waitFor is public and static so
 * other tests can use it to poll and assert a condition.
 */
package com.simple.english.reader.ui.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.simple.english.reader.R;
import com.simple.english.reader.TabScreens;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.event.EmptyHolderE;
import com.simple.english.reader.ui.pro.util.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class VipUpgradeTest {
    public static class Events {
        /**
         * Each EmptyHolderE received while registered, in order of arrival.
         */
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(EmptyHolderE e) {
            got.add(e);
        }
    }

    @Before
    public void setUp() {
        StandIns.start();
        // Clears the stored email so each test begins from the same account state.
        AccountManager.getInstance().setEmail("");
    }

    /**
     * Polls through TabScreens.waitFor, then asserts the condition itself, so a wait that ends
     * with it still false fails here.
     */
    public static void waitFor(BooleanSupplier done) {
        TabScreens.waitFor(done);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void buyVipFromTheVipScreen() throws Exception {
        VipUpgradeActivity activity = Robolectric.buildActivity(VipUpgradeActivity.class).setup().get();
        activity.findViewById(R.id.upgrade_vip_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((UpgradeVIPDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vip")).getView();
        // The price loads asynchronously; the second child of the view tagged forever holds its
        // text, which is waited on until it matches the expected amount.
        waitFor(() -> ((TextView) ((android.view.ViewGroup) dialog.findViewWithTag("forever")).getChildAt(1)).getText().toString().equals("\uffe5158.0"));

        TextView pay = dialog.findViewById(R.id.pay_now);
        EditText email = dialog.findViewById(R.id.edit_email);
        // A half-typed address keeps pay disabled; the full one enables it.
        email.setText("reader@");
        assertFalse(pay.isEnabled());
        email.setText("reader@example.org");
        assertTrue(pay.isEnabled());

        // Registering a stream on the images URI with id 1 captures the bytes of the saved QR
        // image, so the test can see that it was written.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), gallery);
        pay.performClick();
        View payLayout = dialog.findViewById(R.id.pay_layout);
        waitFor(() -> payLayout.getVisibility() == View.VISIBLE);
        assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_code_iv)).getDrawable()).getBitmap());
        waitFor(() -> gallery.size() > 0 && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付二维码已经保存到本地相册"));

        // Seven seconds of looper clock plus a short real pause let any payment checks run while
        // the order is unpaid; the account must not be bound yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager.getInstance().isEmailBound());

        String trade = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The trade id comes from the last order-created log line; substring(12) drops the
            // prefix: 4 characters for "### ", 6 for the phrase and 2 for ": ".
            if (item.msg.startsWith("### 订单创建成功: ")) trade = item.msg.substring(12);
        }
        Events events = new Events();
        // Registered before the order is marked paid, so the event posted on success is not
        // missed.
        EventBus.getDefault().register(events);
        assertTrue(StubServers.vip().markPaid(trade));
        TextView status = dialog.findViewById(R.id.pay_tv);
        waitFor(() -> {
            // Each check moves the looper on three seconds so the next scheduled check can run and
            // see the paid order.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return status.getText().toString().equals(activity.getString(R.string.upgrade_vip_success));
        });
        EventBus.getDefault().unregister(events);
        assertEquals("reader@example.org", AccountManager.getInstance().getEmail());
        // Exactly one EmptyHolderE for one successful upgrade.
        assertEquals(1, events.got.size());
    }
}
