/*
 * Sends bind and unbind requests for the VIP email through VipApiClient and keeps the email saved
 * by AccountManager in step with them. After the saved email changes, each path posts an
 * EmptyHolderE on the default EventBus. Results of a bind go to the attached BindingVIPView.
 */
package com.simple.english.reader.ui.pro.binding;

import com.simple.english.reader.data.domain.HttpResult;
import com.simple.english.reader.event.EmptyHolderE;
import com.simple.english.reader.ui.pro.api.VipApiClient;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.util.ResponseUtils;
import com.simple.mvp.LifecyclePresenter;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindingVIPPresenter extends LifecyclePresenter<BindingVIPView> {
    private VipApiClient apiClient;

    public BindingVIPPresenter() {
        this.apiClient = new VipApiClient();
    }

    /**
     * Clears the local email and announces the change at once, without waiting for the server. The
     * server's reply is ignored whether it succeeds or fails.
     */
    public void unbindVip() {
        apiClient.getRestfulApi().unbindVip(AccountManager.getInstance().getEmail()).enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {
            }
        });
        AccountManager.getInstance().setEmail("");
        EventBus.getDefault().post(new EmptyHolderE());
    }

    public void bindVip(final String email) {
        apiClient.getRestfulApi().bindVip(email).enqueue(new Callback<HttpResult>() {
            @Override
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                // Counts as success only when the HTTP status is 2xx and the body itself reports
                // success.
                if (response.isSuccessful() && response.body().isSuccess()) {
                    getView().onBindVIPSuccess(email);
                    // The email is saved before the event is posted, so subscribers already read
                    // the new value.
                    AccountManager.getInstance().setEmail(email);
                    EventBus.getDefault().post(new EmptyHolderE());
                } else {
                    // Passes the HTTP status code, such as 400, together with the response turned
                    // into text.
                    getView().onBindVIPFailed(response.code(), ResponseUtils.responseToString(response));
                }
            }

            @Override
            public void onFailure(Call<HttpResult> call, Throwable t) {
                // Uses -1 as the code because a transport failure has no HTTP status.
                getView().onBindVIPFailed(-1, t.getMessage());
            }
        });
    }


}
