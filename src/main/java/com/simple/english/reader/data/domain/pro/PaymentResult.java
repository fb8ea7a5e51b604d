package com.simple.english.reader.data.domain.pro;

import android.graphics.Bitmap;

import b.b.a.v.c_2;

/**
 * Annotated fields map to snake_case keys; qrCode and inviteCode carry no key annotation.
 */
public class PaymentResult {
    @c_2("trade_num")
    public String tradeNum;

    @c_2("pay_url")
    public String payUrl;

    @c_2("total_pay_amount")
    public String totalPayAmount;

    public Bitmap qrCode;
    public String inviteCode = "";

    /**
     * Leaves out qrCode and inviteCode.
     */
    @Override
    public String toString() {
        return "RegisterResult{" +
                "tradeNum='" + tradeNum + '\'' +
                ", payUrl='" + payUrl + '\'' +
                ", totalPayAmount='" + totalPayAmount + '\'' +
                '}';
    }

}
