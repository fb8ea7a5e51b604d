/*
 * Declares the Retrofit endpoints behind the VIP features: listing plans, binding, checking and
 * unbinding an email, creating a payment order, checking a registration payment and listing
 * invited users. Every POST is form-encoded and sends its values as named fields. Each method
 * returns a Call that the caller must execute or enqueue. Paths are relative and resolve against
 * the base URL of the client that builds this interface.
 */
package com.simple.english.reader.ui.pro.api;

import com.simple.english.reader.data.domain.HttpResult;
import com.simple.english.reader.data.domain.pro.PaymentResult;
import com.simple.english.reader.data.domain.pro.VIPPlan;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

import java.util.List;

public interface VipApi {

    /**
     * Takes no parameters, so the plan list is the same for every caller.
     */
    @GET("vip_plans")
    Call<List<VIPPlan>> getVipPlans();

    @FormUrlEncoded
    @POST("bind_vip")
    Call<HttpResult> bindVip(@Field("email") String email);

    @POST("create_order")
    @FormUrlEncoded
    Call<PaymentResult> createPaymentOrder(@Field("email") String email,
                                    @Field("reg_plan") String plan,
                                    @Field("invite_code") String inviteCode);

    /**
     * Elements come back as untyped objects, so callers must inspect or convert each item
     * themselves.
     */
    @POST("me/invited_users")
    @FormUrlEncoded
    Call<List<Object>> fetchInvitedUsers(@Field("email") String email);

    @POST("check_payment_for_register")
    @FormUrlEncoded
    Call<HttpResult> queryPaymentResult(@Field("trade_num") String tradeNum,
                                             @Field("reg_plan") String plan,
                                             @Field("invite_code") String inviteCode);

    @FormUrlEncoded
    @POST("vip_checking")
    Call<HttpResult> checkVipStatus(@Field("email") String email);

    @POST("unbind_vip")
    @FormUrlEncoded
    Call<HttpResult> unbindVip(@Field("email") String email);

}
