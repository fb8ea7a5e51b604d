/*
 * Callbacks the presenter invokes on the purchase dialog: the plan list, the order creation result
 * and the payment result.
 */
package com.simple.english.reader.ui.pro;

import com.simple.english.reader.data.domain.pro.PaymentResult;
import com.simple.english.reader.data.domain.pro.VIPPlan;
import com.simple.mvp.MvpView;

import java.util.List;

public interface UpgradeVipView extends MvpView {
    void onPaymentSuccess(String email, String tradeNum);

    void onPaymentFailed(int errorCode, String errorMsg);

    void onCreateOrderSuccess(PaymentResult paymentResult);

    /**
     * errorCode is the HTTP status, or -1 for a network failure or an order returned without a pay
     * URL.
     */
    void onCreateOrderFailed(int errorCode, String errorMsg);

    void onFetchVIPPlans(List<VIPPlan> vipPlanList);
}
