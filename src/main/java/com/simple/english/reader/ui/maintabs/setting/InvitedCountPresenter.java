/*
 * Reports to the settings view how many users the bound email has invited, taking the size of the
 * list the VIP API returns as the count. A network error, a non-2xx status or a missing body all
 * report zero.
 */
package com.simple.english.reader.ui.maintabs.setting;

import com.simple.english.reader.ui.pro.api.VipApiClient;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.mvp.LifecyclePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

public class InvitedCountPresenter extends LifecyclePresenter<SettingMvpView> {
    private VipApiClient api = new VipApiClient();

    void fetchInvitedCount() {
        // With no bound email there is nothing to query, so the view gets no callback at all.
        if (!AccountManager.getInstance().isEmailBound()) {
            return;
        }
        this.api.getRestfulApi().fetchInvitedUsers(AccountManager.getInstance().getEmail()).enqueue(new Callback<List<Object>>() {
            @Override
            public void onFailure(Call<List<Object>> call, Throwable t) {
                getView().onFetchedInvitedCount(0);
            }

            @Override
            public void onResponse(Call<List<Object>> call, Response<List<Object>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    getView().onFetchedInvitedCount(response.body().size());
                } else {
                    getView().onFetchedInvitedCount(0);
                }
            }
        });
    }
}
