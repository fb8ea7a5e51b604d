/*
 * Checks that BindingVIPAccountFragment refuses to bind an unpaid email, leaving AccountManager
 * unbound with the tips text shown, and that BindingVIPPresenter.unbindVip resets the stored email
 * to an empty string.
 */
package com.simple.english.reader.ui.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.simple.english.reader.R;
import com.simple.english.reader.StandIns;
import com.simple.english.reader.ui.pro.binding.BindingVIPAccountFragment;
import com.simple.english.reader.ui.pro.binding.BindingVIPPresenter;
import com.simple.english.reader.ui.pro.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingVipTest {

    @Test
    public void bindingIsRefusedAndUnbindingClearsTheEmail() throws Exception {
        StandIns.start();
        // Starts with no email stored, so the bound state depends only on this test.
        AccountManager.getInstance().setEmail("");
        VipUpgradeActivity activity = Robolectric.buildActivity(VipUpgradeActivity.class).setup().get();
        BindingVIPAccountFragment binding = new BindingVIPAccountFragment();
        binding.show(activity.getSupportFragmentManager(), "binding");
        // DialogFragment.show commits asynchronously; idling the main looper creates the view
        // before getView is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = binding.getView();
        ((EditText) root.findViewById(R.id.email_edit)).setText("unpaid@example.org");
        root.findViewById(R.id.add_btn).performClick();
        View tips = root.findViewById(R.id.tips_tv);
        // The refusal arrives asynchronously, and the visible tips text is taken as the sign that
        // it came.
        VipUpgradeTest.waitFor(() -> tips.getVisibility() == View.VISIBLE);
        assertFalse(AccountManager.getInstance().isEmailBound());

        AccountManager.getInstance().setEmail("paid@example.org");
        // A new presenter with no view attached still clears the email.
        new BindingVIPPresenter().unbindVip();
        assertEquals("", AccountManager.getInstance().getEmail());
    }
}
