/*
 * Holds a payment order read by Gson from snake_case keys, plus qrCode and inviteCode, which have
 * no @SerializedName and so map by field name.
 */
package com.simple.english.reader.data.domain.pro;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class PaymentResult {
    @SerializedName("trade_num")
    public String tradeNum;

    @SerializedName("pay_url")
    public String payUrl;

    @SerializedName("total_pay_amount")
    public String totalPayAmount;

    public Bitmap qrCode;
    public String inviteCode = "";

    /**
     * Prints only the three JSON-mapped fields; qrCode and inviteCode are left out.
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
