/*
 * Checks that the presenter reports through its view the number of users the stub server lists for
 * the bound email. The view is a dynamic proxy that records only the argument of
 * onFetchedInvitedCount and returns null for every call, and VipUpgradeTest.waitFor polls until a
 * count arrives.
 */
package com.simple.english.reader.ui.maintabs.setting;

import static org.junit.Assert.assertEquals;

import com.simple.english.reader.StandIns;
import com.simple.english.reader.ui.pro.VipUpgradeTest;
import com.simple.english.reader.ui.pro.util.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class InvitedCountTest {

    @Test
    public void countsTheUsersTheBoundEmailInvited() throws Exception {
        StandIns.start();
        StubServers.vip().addInvitedUser("inviter@example.org", "friend@example.org");
        StubServers.vip().addInvitedUser("inviter@example.org", "other@example.org");
        AccountManager.getInstance().setEmail("inviter@example.org");
        List<Object> counts = new ArrayList<>();
        SettingMvpView view = (SettingMvpView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SettingMvpView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onFetchedInvitedCount")) counts.add(args[0]);
                    return null;
                });
        InvitedCountPresenter presenter = new InvitedCountPresenter();
        presenter.attach(RuntimeEnvironment.getApplication(), view);
        presenter.fetchInvitedCount();
        VipUpgradeTest.waitFor(() -> !counts.isEmpty());
        // counts holds Objects, so this compares the boxed Integer 2 by equals; an argument of
        // another numeric type would fail even with the same value.
        assertEquals(2, counts.get(0));
    }
}
