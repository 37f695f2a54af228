/*
 * Holds the pay service endpoint addresses as static strings, each built by appending a fixed path
 * to baseUrl, and lets callers flip every address between two hosts. Each derived address is
 * concatenated once at class initialization, so changing baseUrl alone would leave them on the old
 * host; switchHost therefore reassigns baseUrl and then rebuilds each derived field. PayApi reads
 * these fields at call time, so a request made after a switch goes to the new host.
 */
package com.evdavan.pay.net;

import android.content.Context;

import com.evdavan.sdk.util.Logger;

public class ApiUrls {

    protected static String baseUrl = "https://user.paysvc.example" ;
    /**
     * Starts true to match the initial baseUrl, and switchHost inverts it on each call, so it
     * records which of the two hosts baseUrl holds.
     */
    public static boolean isMainHost = true;  // 接口地址是否是主接口
    //微信支付配置参数
    protected static String wxPayConfigUrl = "https://safestatic.paysvc.example/v2/wxPay/wxPay.json";
    
    /**
     * Computed once from the initial baseUrl; after that, only switchHost updates this and the
     * fields below it.
     */
    protected static String chargeUrl = baseUrl + "/m/newCharge/v1";
    protected static String wxChargeUrl = baseUrl + "/m/newCharge/wx/v2";
    protected static String wxPlatformChargeUrl = baseUrl + "/m/newCharge/wx/platform/v1";
    protected static String sdkOrderUrl = baseUrl + "/miaCh/generateOrderForSdk";
    protected static String iapOrderUrl = baseUrl + "/qrCharge/generateIapOrder";
    protected static String qrImageUrl = baseUrl + "/qr/getUrlQrcode";
    protected static String simulatorCheckQrUrl = baseUrl + "/qr/simulatorCheckQR";
    protected static String orderQueryUrl = baseUrl + "/m/newCharge/order/query";
    public static String paymentOptionsUrl = baseUrl + "/m/cashier/queryPaymentOptionConfig";
	public static String qrCodeOrderUrl = baseUrl + "/m/cashier/generateQRCodeOrder";
    public static String qrCodeUrl = baseUrl + "/m/cashier/getQRCode";

    public static String coinsOrderUrl = baseUrl + "/m/cashier/generatePlatformCoinsOrder";
    public static String exchangeGoldUrl = baseUrl + "/m/cashier/usePlatformCoinsExchangeGameGold";

    /**
     * 在主备接口地址之间切换
     */
    public static synchronized void switchHost(Context context) {
        Logger.logDebug("PayDownloadParams", "HOST = " + baseUrl + "isMainHost " + isMainHost);
        // Picks the other host from the current flag: when isMainHost is true, baseUrl moves to
        // the sapi host and the flag becomes false, and the next call moves it back.
        baseUrl = isMainHost?"https://sapi.paysvc.example":"https://user.paysvc.example";
        isMainHost=!isMainHost;
        wxPayConfigUrl = "https://safestatic.paysvc.example/v2/wxPay/wxPay.json";
        // Every derived address is rebuilt from the new baseUrl; an address left out here would
        // keep the previous host after a switch.
        chargeUrl = baseUrl + "/m/newCharge/v1";
        wxChargeUrl = baseUrl + "/m/newCharge/wx/v2";
        wxPlatformChargeUrl = baseUrl + "/m/newCharge/wx/platform/v1";
        sdkOrderUrl = baseUrl + "/miaCh/generateOrderForSdk";
        iapOrderUrl = baseUrl + "/qrCharge/generateIapOrder";
        qrImageUrl = baseUrl + "/qr/getUrlQrcode";
        simulatorCheckQrUrl = baseUrl + "/qr/simulatorCheckQR";
        orderQueryUrl = baseUrl + "/m/newCharge/order/query";
        paymentOptionsUrl = baseUrl + "/m/cashier/queryPaymentOptionConfig";
        qrCodeOrderUrl = baseUrl + "/m/cashier/generateQRCodeOrder";
        qrCodeUrl = baseUrl + "/m/cashier/getQRCode";
        coinsOrderUrl = baseUrl + "/m/cashier/generatePlatformCoinsOrder";
        exchangeGoldUrl = baseUrl + "/m/cashier/usePlatformCoinsExchangeGameGold";
        Logger.logDebug("PayDownloadParams out", "HOST = " + baseUrl);
    }
}
