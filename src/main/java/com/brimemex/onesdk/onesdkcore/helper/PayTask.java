/*
 * Creates the game's order at OneSDK's order address. On a good answer it copies the server's
 * order id and the product fields into the order info the manager holds, then reports the server's
 * extraOne and order id. The request carries the account's user id and token, so a login must have
 * filled the account first. Failed, text and network results all end in onOneSDKPayOrderFailed.
 */
package com.brimemex.onesdk.onesdkcore.helper;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestCommon;
import com.brimemex.onesdk.onesdkcore.bean.NewApiRequestOrder;
import com.brimemex.onesdk.onesdkcore.bean.NewApiResponseOrder;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKAccount;
import com.brimemex.onesdk.onesdkcore.bean.OneSDKOrderInfo;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelPay;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKManager;
import com.brimemex.onesdk.onesdkcore.locale.OneSDKLocalConfig;
import com.brimemex.onesdk.onesdkcore.net.DownloadParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.param.BaseOrderParams;
import com.brimemex.onesdk.onesdkcore.util.VolleyErrorUtil;

/**
 * Creates the order on the OneSDK server; the created order is kept as the manager's order info for
 * the channel to charge.
 */
public final class PayTask extends BaseRequest<NewApiResponseOrder> {
    private final OneSDKOrderParams orderParams;
    private final BaseOrderParams baseOrderParams;
    private final IOneSDKChannelPay callback;

    public PayTask(Activity activity, OneSDKOrderParams orderParams, BaseOrderParams baseOrderParams, IOneSDKChannelPay callback) {
        // The order address is read at construction, so the net mode set at that moment decides
        // the server.
        super(activity, DownloadParams.getOrderUrl(), NewApiResponseOrder.class, OneSDKLocalConfig.getInstance().CORE_NET_REQUEST);
        this.orderParams = orderParams;
        this.baseOrderParams = baseOrderParams;
        this.callback = callback;
    }

    @Override
    public NewApiRequestCommon buildRequest() {
        // User id and token come from the manager's shared account, which LoginTask fills. Only
        // the product id is read from baseOrderParams, which must not be null; every other field
        // comes from the game's order params.
        OneSDKAccount account = OneSDKManager.getInstance().getAccount();
        NewApiRequestOrder request = new NewApiRequestOrder();
        request.setChannelId(OneSDKManager.getInstance().getChannelId());
        request.setUserId(account.getUserId());
        request.setToken(account.getToken());
        request.setGameOrderId(orderParams.getOrderId());
        request.setProductId(baseOrderParams.getProductId());
        request.setProductName(orderParams.getProductName());
        request.setProductPrice(orderParams.getProductPrice());
        request.setProductCount(orderParams.getProductCount());
        request.setServerId(orderParams.getServerId());
        request.setRoleId(orderParams.getRoleId());
        request.setRoleName(orderParams.getRoleName());
        request.setExt(orderParams.getExt());
        request.setPaySchemeVersion(OneSDKManager.getInstance().getPaySchemeVersion());
        return request;
    }

    @Override
    protected void onSuccess(NewApiResponseOrder response) {
        // Same failure rule as login: no answer gives -1 and a null message, while a non-zero
        // code, or code 0 without data, passes on the server's code and message.
        if (response == null || response.getCode() != 0 || response.getData() == null) {
            callback.onOneSDKPayOrderFailed(response == null ? -1 : response.getCode(), response == null ? null : response.getMessage());
            return;
        }
        // The manager's order info object is overwritten field by field, so a later order replaces
        // these values. Role id and role name are sent to the server but not copied here.
        OneSDKOrderInfo orderInfo = OneSDKManager.getInstance().getOrderInfo();
        orderInfo.setOrderId(response.getData().getOrderId());
        orderInfo.setProductId(baseOrderParams.getProductId());
        orderInfo.setProductName(orderParams.getProductName());
        orderInfo.setProductPrice(orderParams.getProductPrice());
        orderInfo.setProductCount(orderParams.getProductCount());
        orderInfo.setServerId(orderParams.getServerId());
        orderInfo.setExt(orderParams.getExt());
        // The callback runs only after the order info is filled, so the charge that follows can
        // read it.
        callback.onOneSDKPayOrderSucceed(response.getData().getExtraOne(), response.getData().getOrderId());
    }

    @Override
    protected void onTextResult(String str) {
        callback.onOneSDKPayOrderFailed(-1, str);
    }

    @Override
    protected void onError(VolleyError error) {
        callback.onOneSDKPayOrderFailed(VolleyErrorUtil.getErrorCode(error), OneSDKLocalConfig.getInstance().CORE_NETWORK_ERROR);
    }
}
