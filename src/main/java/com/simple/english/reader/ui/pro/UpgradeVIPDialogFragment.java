/*
 * Runs the full-screen VIP purchase dialog: the user picks a plan row, types an email and an
 * optional invite code, and requests a payment order, after which a QR code for the returned pay
 * URL is shown and payment is polled. initWidgets wires the views, preselects the second row,
 * attaches the presenter and asks it for plans, which onFetchVIPPlans writes into the rows by
 * matching tags. The pay button sends createOrder; onCreateOrderSuccess turns the button into an
 * Alipay launcher and schedules the first confirmPayment 3 seconds later, and onPaymentSuccess
 * hides the QR code and button. onDestroyView detaches the presenter and clears this fragment's
 * handler.
 */
package com.simple.english.reader.ui.pro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import app.util.DeviceUtils;
import app.common.util.dialog.DialogUtils;
import app.common.util.text.SimpleTextWatcher;

import com.gallelio.AppContext;
import com.gallelio.ui.base.FullScreenDialogFragment;
import com.simple.english.reader.R;
import com.simple.english.reader.data.domain.pro.PaymentResult;
import com.simple.english.reader.data.domain.pro.VIPPlan;
import com.simple.english.reader.ui.pro.util.AccountManager;
import com.simple.english.reader.ui.pro.util.QrCodeGenerator;
import com.simple.english.reader.util.AlipayLauncher;
import com.simple.english.reader.util.KeyboardUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class UpgradeVIPDialogFragment extends FullScreenDialogFragment implements UpgradeVipView,
        DialogInterface.OnKeyListener {
    /**
     * Created in the constructor, attached in initWidgets and detached in onDestroyView; its
     * callbacks come back through the UpgradeVipView methods below.
     */
    private UpgradeVipPresenter presenter;
    private TextView titleView;
    private ViewGroup priceLayout;
    private ImageView qrCodeView;
    private EditText emailInput;
    private EditText inviteCodeInput;
    private ProgressDialog progressDialog;
    private View payLayout;
    private TextView payStatusView;
    /**
     * Tag of the selected plan row, sent as the plan keyword to both createOrder and
     * confirmPayment; it stays empty until selectPlan finds a matching row.
     */
    private String selectedKeyword;
    /**
     * Snapshot of the trimmed email taken on the pay click, so later edits to the input do not
     * change what confirmPayment reports.
     */
    private String email;
    private TextView payNowButton;
    private ContentLoadingProgressBar loadingView;
    /**
     * Holds the delayed first confirmPayment and the keyboard hide;
     * removeCallbacksAndMessages(null) in onDestroyView drops anything still pending.
     */
    private Handler handler = new Handler();

    public UpgradeVIPDialogFragment() {
        this.presenter = new UpgradeVipPresenter();
        this.selectedKeyword = "";
    }

    /**
     * Forces the soft keyboard up for the field and then hides it from the field's window token,
     * so the keyboard ends up hidden; it needs an attached activity.
     */
    private void flashSoftInput(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Rebinds every row's click listener to call back with its own index, marks only the row at
     * selectedIndex as selected and copies that row's tag into selectedKeyword. With two rows and
     * index 1, row 0 is deselected and row 1 is selected and its tag stored; an index out of range
     * selects nothing and leaves selectedKeyword as it was.
     */
    private void selectPlan(int selectedIndex) {
        for (int i = 0; i < this.priceLayout.getChildCount(); i++) {
            View childAt = this.priceLayout.getChildAt(i);
            // A final copy of the loop index is needed so the click lambda can capture it.
            final int index = i;
            childAt.setOnClickListener(v -> UpgradeVIPDialogFragment.this.selectPlan(index));
            if (i == selectedIndex) {
                childAt.setSelected(true);
                this.selectedKeyword = childAt.getTag().toString();
            } else {
                childAt.setSelected(false);
            }
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.upgrade_vip_dialog_fragment_layout;
    }

    @Override
    protected void initWidgets(Bundle savedInstanceState) {
        this.titleView = findViewById(R.id.title_textview);
        this.titleView.setText(R.string.vip_price_plan);
        findViewById(R.id.back_button).setOnClickListener(v -> dismiss());
        this.priceLayout = findViewById(R.id.price_layout);
        // Defaults to the second row and also installs the click listeners on all rows; with fewer
        // than two rows nothing is selected and the keyword stays empty.
        selectPlan(1);
        this.payStatusView = findViewById(R.id.pay_tv);
        this.loadingView = findViewById(R.id.loading_progressview);
        this.payNowButton = findViewById(R.id.pay_now);

        this.emailInput = findViewById(R.id.edit_email);
        // Keeps the pay button enabled only while the trimmed email passes AccountManager's
        // isValidEmail check.
        this.emailInput.addTextChangedListener(new SimpleTextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                super.onTextChanged(charSequence, i, i2, i3);
                UpgradeVIPDialogFragment.this.payNowButton.setEnabled(AccountManager.getInstance().isValidEmail(charSequence.toString().trim()));
            }
        });

        this.inviteCodeInput = findViewById(R.id.edit_invite_code);
        // One progress dialog is reused throughout: it is shown on the pay click and dismissed by
        // onCreateOrderFailed, onCreateOrderSuccess and onFetchVIPPlans.
        this.progressDialog = new ProgressDialog(getActivity());
        this.payNowButton.setOnClickListener(v -> {
            DialogUtils.showDialog(UpgradeVIPDialogFragment.this.progressDialog);
            UpgradeVIPDialogFragment.this.email = UpgradeVIPDialogFragment.this.emailInput.getText().toString().trim();
            UpgradeVIPDialogFragment.this.presenter.createOrder(UpgradeVIPDialogFragment.this.email, UpgradeVIPDialogFragment.this.selectedKeyword, UpgradeVIPDialogFragment.this.inviteCodeInput.getText().toString().trim());
            MobclickAgent.onEvent(AppContext.get(), "create_vip_payment_order");
            // Posted rather than called directly, so the keyboard is hidden after the current
            // click handling finishes.
            UpgradeVIPDialogFragment.this.handler.post(() -> UpgradeVIPDialogFragment.this.flashSoftInput(UpgradeVIPDialogFragment.this.emailInput));
        });

        this.payLayout = findViewById(R.id.pay_layout);
        this.qrCodeView = findViewById(R.id.qr_code_iv);
        // Attaching has to come before fetchVipPlans, because the presenter's callbacks reach this
        // fragment through getView().
        this.presenter.attach(getActivity(), this);
        this.presenter.fetchVipPlans();
    }

    @Override
    public void onCreateOrderFailed(int i, String msg) {
        // The failure is only logged and counted; apart from closing the progress dialog the user
        // gets no feedback.
        Log.e("", "### 订单创建失败: " + msg);
        DialogUtils.dismissDialog(this.progressDialog);
        MobclickAgent.onEvent(AppContext.get(), "create_vip_payment_order_failed");
    }

    @Override
    public void onCreateOrderSuccess(PaymentResult paymentResult) {
        Log.e("", "### 订单创建成功: " + paymentResult.tradeNum);
        // A response without a pay URL is routed to onCreateOrderFailed, since there is nothing to
        // encode or pay.
        if (!TextUtils.isEmpty(paymentResult.payUrl)) {
            flashSoftInput(this.emailInput);
            this.payLayout.setVisibility(View.VISIBLE);
            Bitmap qrCode = QrCodeGenerator.createQrCode(paymentResult.payUrl, DeviceUtils.dp2px(128));
            this.qrCodeView.setImageBitmap(qrCode);
            this.payNowButton.setText(R.string.open_alipay);
            // Replaces the pay listener, so later clicks open Alipay instead of creating another
            // order.
            this.payNowButton.setOnClickListener(v -> AlipayLauncher.launchAlipay(UpgradeVIPDialogFragment.this.getActivity()));

            // The first payment query runs 3000 ms later with the snapshot email and the invite
            // code the presenter copied onto the result; after that the presenter reschedules its
            // own retries.
            this.handler.postDelayed(() -> UpgradeVIPDialogFragment.this.presenter.confirmPayment(UpgradeVIPDialogFragment.this.email, paymentResult.tradeNum, UpgradeVIPDialogFragment.this.selectedKeyword, paymentResult.inviteCode), 3000);
            MobclickAgent.onEvent(AppContext.get(), "create_vip_payment_order_success");
        } else {
            onCreateOrderFailed(-1, "pay url is empty!");
            MobclickAgent.onEvent(AppContext.get(), "create_vip_payment_order_failed");
        }
        // The progress dialog is closed on both branches.
        DialogUtils.dismissDialog(this.progressDialog);
    }

    /**
     * Detaches the presenter and drops this fragment's pending callbacks, including a first
     * confirmPayment that has not started yet.
     */
    public void onDestroyView() {
        super.onDestroyView();
        this.presenter.detach();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFetchVIPPlans(List<VIPPlan> list) {
        DialogUtils.dismissDialog(this.progressDialog);
        this.mRootView.postDelayed(() -> KeyboardUtils.showKeyboard(UpgradeVIPDialogFragment.this.emailInput),360);
        for (VIPPlan next : list) {
            for (int i = 0; i < this.priceLayout.getChildCount(); i++) {
                ViewGroup childAt = (ViewGroup) this.priceLayout.getChildAt(i);
                if (next.keyword.equalsIgnoreCase(childAt.getTag().toString())) {
                    ((TextView) childAt.getChildAt(0)).setText(next.title);
                    ((TextView) childAt.getChildAt(1)).setText("\uffe5" + next.price);
                }
            }
        }
    }

    /**
     * Registered as the dialog's key listener in onStart. Because onPaymentSuccess sets the QR
     * view to GONE, the back key stops being intercepted once payment succeeds.
     */
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only a back-key press while the QR view is visible is consumed. Everything else falls
        // through to default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_DOWN || this.qrCodeView.getVisibility() != View.VISIBLE) {
            return false;
        }
        /**
         * 已经生成支付宝二维码, 则进行提示
         */
        new AlertDialog.Builder(getActivity())
                .setTitle("未支付完成, 确认退出?")
                .setPositiveButton("退出", (dialog, which) -> dismiss())
                .setNeutralButton("取消", (dialog, which) -> {

                }).show();
        // Returning true keeps the dialog from closing on back; it closes only if the user chooses
        // 退出.
        return true;
    }


    @Override
    public void onPaymentFailed(int i, String msg) {
        Log.e("", "### 支付失败 : " + msg);
        MobclickAgent.onEvent(AppContext.get(), "create_vip_account_failed");
    }

    @Override
    public void onPaymentSuccess(String email, String tradeNum) {
        Log.e("", "### 支付成功 : " + tradeNum);
        this.payStatusView.setText(R.string.upgrade_vip_success);
        this.payStatusView.setTextSize(16);
        this.payStatusView.setTextColor(getResources().getColor(R.color.colorAccent));
        this.loadingView.setVisibility(View.GONE);
        this.qrCodeView.setVisibility(View.GONE);
        this.payNowButton.setVisibility(View.GONE);
        MobclickAgent.onEvent(AppContext.get(), "create_vip_account_success");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The key listener is set again on every start; this relies on getDialog() being non-null
        // by onStart.
        getDialog().setOnKeyListener(this);
        MobclickAgent.onEvent(AppContext.get(), "show_vip_fragment");
    }
}
