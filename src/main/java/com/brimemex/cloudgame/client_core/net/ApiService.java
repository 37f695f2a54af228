/*
 * Declares the business server calls as a Retrofit interface. Every POST sends the given map as a
 * form-encoded body and takes its full address from the @Url argument. Each POST reply is parsed
 * into ResponseCommon wrapping that call's own result type. loadUpdateConfig is the only GET: it
 * sends no form and reads a bare UpdateInfo without the common wrapper. Callers get an unstarted
 * Call and start it themselves, as CloudPayTypeFragment does with enqueue.
 */
package com.brimemex.cloudgame.client_core.net;

import com.brimemex.cloudgame.client_core.bean.ConsumeBillingInfo;
import com.brimemex.cloudgame.client_core.bean.EarnBillingInfo;
import com.brimemex.cloudgame.client_core.bean.GiveDurationResult;
import com.brimemex.cloudgame.client_core.bean.InitConfig;
import com.brimemex.cloudgame.client_core.bean.NodeItem;
import com.brimemex.cloudgame.client_core.bean.PayOrderInfo;
import com.brimemex.cloudgame.client_core.bean.PayOrderStatus;
import com.brimemex.cloudgame.client_core.bean.PayTypeInfo;
import com.brimemex.cloudgame.client_core.bean.ProductInfo;
import com.brimemex.cloudgame.client_core.bean.ResponseCommon;
import com.brimemex.cloudgame.client_core.bean.StartGameInfo;
import com.brimemex.cloudgame.client_core.bean.UntreatedCountInfo;
import com.brimemex.cloudgame.client_core.bean.UpdateInfo;
import com.brimemex.cloudgame.client_core.bean.UserInfo;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The cloud game business server. Every call takes the full address (ApiUrls) and the signed form (RequestParams).
 */
public interface ApiService {
    @FormUrlEncoded
    @POST
    Call<ResponseCommon<InitConfig>> initConfig(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<UserInfo>> getUserInfo(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<UntreatedCountInfo>> untreatedCount(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The payload is a list, so one reply carries every node rather than a single item.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseCommon<List<NodeItem>>> nodeList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<StartGameInfo>> start(@Url String url, @FieldMap Map<String, String> params);

    /**
     * Void payload: success or failure can only be read from the common wrapper's own fields.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseCommon<Void>> quitQueue(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<GiveDurationResult>> giveDurationList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<Void>> receiveGiveDuration(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<EarnBillingInfo>> earnBilling(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<ConsumeBillingInfo>> consumeBilling(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The products arrive as a list in one reply, the same shape as the pay types below.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseCommon<List<ProductInfo>>> productInfo(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<List<PayTypeInfo>>> payTypes(@Url String url, @FieldMap Map<String, String> params);

    /**
     * The returned order carries the orderId that queryOrder later needs and the orderInfo string
     * handed to the pay channel.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseCommon<PayOrderInfo>> createOrder(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseCommon<PayOrderStatus>> queryOrder(@Url String url, @FieldMap Map<String, String> params);

    /**
     * It takes no params map, so anything the update check needs must already be in the address.
     */
    @GET
    Call<UpdateInfo> loadUpdateConfig(@Url String url);
}
