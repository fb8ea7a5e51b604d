/*
 * Drives VIP purchase for the attached UpgradeVipView through VipApiClient's enqueued Retrofit
 * calls: fetching plans, creating an order and polling its payment. Plan fetching falls back to
 * two built-in plans when the call fails or returns no plans. A created order gets a QR code that
 * is also saved, with a caption, to the album in the background. confirmPayment re-enqueues itself
 * every 3 seconds until the server reports success, then records the email in AccountManager and
 * posts EmptyHolderE on EventBus. refreshVipStatus clears the bound email when the server marks it
 * invalid.
 */
package com.simple.english.reader.ui.pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import app.util.CollectionUtils;
import app.util.DeviceUtils;

import com.gallelio.AppContext;
import com.simple.english.reader.R;
import com.simple.english.reader.data.domain.HttpResult;
import com.simple.english.reader.data.domain.pro.PaymentResult;
import com.simple.english.reader.data.domain.pro.VIPPlan;
import com.simple.english.reader.event.EmptyHolderE;
import com.simple.english.reader.image.ImageSaver;
import com.simple.english.reader.ui.pro.api.VipApiClient;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.ui.pro.util.QrCodeGenerator;
import com.simple.english.reader.util.ResponseUtils;
import com.simple.mvp.LifecyclePresenter;
import com.umeng.analytics.MobclickAgent;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UpgradeVipPresenter extends LifecyclePresenter<UpgradeVipView> {
    /**
     * Schedules the 3-second confirmPayment retries; this class never clears it, so retries are
     * stopped only by a successful response.
     */
    private Handler handler = new Handler();
    private VipApiClient restApi;
    /**
     * Fallback plans used when the server returns none: keyword one_year at 88 and keyword forever
     * at 168.
     */
    private static final List<VIPPlan> VIP_PLANS = Arrays.asList(
            new VIPPlan("one_year", "一年VIP", 88),
            new VIPPlan("forever", "终生VIP", 168)
    );


    /**
     * 将二维码保存到本地相册
     */
    private void saveQrCodeToAlbum(Bitmap qrCodeBitmap) {
        // A null bitmap saves nothing and shows no toast.
        if (null == qrCodeBitmap) {
            return;
        }
        // Draws and saves the image off the main thread; onPostExecute shows the toast back on the
        // UI thread only when saving reports true.
        new AsyncTask<Void, Void, Boolean>() {
            protected Boolean doInBackground(Void... voids) {
                int titleHeight = DeviceUtils.dp2px(30);
                // The output is the QR size plus a 30dp title strip on top. RGB_565 has no alpha,
                // which is why the canvas is filled white first.
                Bitmap resultBitmap = Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight() + titleHeight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(resultBitmap);
                canvas.drawColor(Color.WHITE);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.RED);
                paint.setTextSize(30.0f);
                paint.setTextAlign(Paint.Align.CENTER);
                // Centers the caption baseline in the strip at half the strip height minus the
                // average of ascent and descent. Assuming a 90px strip and ascent plus descent of
                // -22, the baseline is 45 + 11 = 56.
                int yOffet = (int) (titleHeight / 2 - (paint.descent() + paint.ascent()) / 2.0f);
                int xOffset = canvas.getWidth() / 2;
                canvas.drawText(AppContext.get().getResources().getString(R.string.app_name) + " - 支付二维码", xOffset, yOffet, paint);
                // The QR code is drawn directly under the strip, starting at y = titleHeight.
                canvas.drawBitmap(qrCodeBitmap, 0.0f, titleHeight, paint);
                // Millisecond timestamps give each save its own file name.
                return ImageSaver.saveBitmap(AppContext.get(), resultBitmap, "pay_" + System.currentTimeMillis() + ".jpg");
            }

            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if (success) {
                    Toast.makeText(AppContext.get(), "支付二维码已经保存到本地相册 (如果没有请手动截图)", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    /**
     * 刷新会员状态
     */
    public void refreshVipStatus() {
        // Runs only when an email is bound. A successful response whose body reports invalid
        // clears the email, while errors and network failures leave it unchanged.
        if (AccountManager.getInstance().isEmailBound()) {
            this.restApi.getRestfulApi().checkVipStatus(AccountManager.getInstance().getEmail()).enqueue(new Callback<HttpResult>() {
                @Override
                public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                    if (response.isSuccessful() && response.body() != null && response.body().isInvalid()) {
                        AccountManager.getInstance().setEmail("");
                    }
                }

                @Override
                public void onFailure(Call<HttpResult> call, Throwable t) {

                }
            });
        }
    }

    /**
     * 创建订单
     *
     * @param selectedKeyword 所选中的价格计划
     */
    public void createOrder(String email, String selectedKeyword, String inviteCode) {
        // On a 2xx response with a pay URL, builds a 128dp QR code, saves it to the album and
        // attaches the invite code, then always calls onCreateOrderSuccess; the view treats an
        // empty URL as a failure. Non-2xx responses pass the HTTP code and body text, and network
        // failures pass -1 and the throwable's message.
        this.restApi.getRestfulApi().createPaymentOrder(email, selectedKeyword, inviteCode).enqueue(new Callback<PaymentResult>() {
            public void onResponse(Call<PaymentResult> bVar, Response<PaymentResult> rVar) {
                if (rVar.isSuccessful()) {
                    PaymentResult paymentResult = rVar.body();
                    if (paymentResult != null && !TextUtils.isEmpty(paymentResult.payUrl)) {
                        paymentResult.qrCode = QrCodeGenerator.createQrCode(paymentResult.payUrl, DeviceUtils.dp2px(128));
                        UpgradeVipPresenter.this.saveQrCodeToAlbum(paymentResult.qrCode);
                        paymentResult.inviteCode = inviteCode;
                    }
                    UpgradeVipPresenter.this.getView().onCreateOrderSuccess(paymentResult);
                    return;
                }
                UpgradeVipPresenter.this.getView().onCreateOrderFailed(rVar.code(), ResponseUtils.responseToString(rVar));
            }

            public void onFailure(Call<PaymentResult> bVar, Throwable th) {
                UpgradeVipPresenter.this.getView().onCreateOrderFailed(-1, th.getMessage());
            }
        });
    }

    /**
     * 查询支付结果, 未成功时每 3 秒重试一次
     */
    public void confirmPayment(String email, String tradeNum, String selectedKeyword, String inviteCode) {
        // The email is not sent to the server; it is only used on success. Success needs a 2xx
        // response whose body reports isSuccess; any other outcome, including a network failure,
        // re-enqueues the same query 3000 ms later with no retry limit.
        this.restApi.getRestfulApi().queryPaymentResult(tradeNum, selectedKeyword, inviteCode).enqueue(new Callback<HttpResult>() {
            public void onResponse(Call<HttpResult> call, Response<HttpResult> response) {
                if (response.isSuccessful() && response.body().isSuccess()) {
                    UpgradeVipPresenter.this.getView().onPaymentSuccess(email, tradeNum);
                    // Stores the paid email in AccountManager and broadcasts EmptyHolderE so other
                    // listeners can react.
                    AccountManager.getInstance().setEmail(email);
                    EventBus.getDefault().post(new EmptyHolderE());
                    MobclickAgent.onEvent(AppContext.get(), "upgrade_vip_success");
                    return;
                }
                handler.postDelayed(() -> confirmPayment(email, tradeNum, selectedKeyword, inviteCode),3000);
            }

            public void onFailure(Call<HttpResult> bVar, Throwable th) {
                handler.postDelayed(() -> confirmPayment(email, tradeNum, selectedKeyword, inviteCode), 3000);
            }
        });
    }

    /**
     * Any response whose body is not a non-empty list according to CollectionUtils.isNotEmpty is
     * replaced by VIP_PLANS, so the view always receives plans.
     */
    public void fetchVipPlans() {
        this.restApi.getRestfulApi().getVipPlans().enqueue(new Callback<List<VIPPlan>>() {
            public void onResponse(Call<List<VIPPlan>> call, Response<List<VIPPlan>> response) {
                List<VIPPlan> vipPlanList = response.body();
                UpgradeVipView view = UpgradeVipPresenter.this.getView();
                if (!CollectionUtils.isNotEmpty(vipPlanList)) {
                    vipPlanList = UpgradeVipPresenter.VIP_PLANS;
                }
                view.onFetchVIPPlans(vipPlanList);
            }

            // A network failure also falls back to the built-in plans.
            public void onFailure(Call<List<VIPPlan>> call, Throwable t) {
                UpgradeVipPresenter.this.getView().onFetchVIPPlans(UpgradeVipPresenter.VIP_PLANS);
            }
        });
    }

    /**
     * Each presenter creates and owns its own VipApiClient.
     */
    public UpgradeVipPresenter() {
        this.restApi = new VipApiClient();
    }
}
