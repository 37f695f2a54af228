/*
 * Shows the coin-balance payment screen and pays an order with coins. onInit reads the
 * EvdavanCoinsOrder from the arguments, and createContentView inflates the layout, binds the
 * fields and then fills the balance and amount texts. A confirm tap runs submitPayment, which
 * sends exchangeGold for the order's id through RequestRunner. On success it reports request code
 * 2 to the PayListener and goes back. submitPayment needs a non-null order, and setListener must
 * have been called before an exchange succeeds.
 */
package com.evdavan.pay.ui.paymethod;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.EvdavanCoinsOrder;
import com.evdavan.pay.net.PayApi;
import com.evdavan.pay.net.Request;
import com.evdavan.pay.net.RequestRunner;
import com.evdavan.pay.ui.BaseFragment;
import com.evdavan.pay.util.EventReporter;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.ClickUtil;
import com.evdavan.sdk.util.ViewInjector;

public class CoinsPayFragment extends BaseFragment {

    @ViewMapping(str_ID = "pay_current_balance_value")
    private TextView currentBalance;

    @ViewMapping(str_ID = "pay_evdavan_coins_balance_status")
    private TextView balanceStatus;

    @ViewMapping(str_ID = "pay_need_payment_value")
    private TextView needPaymentValue;

    @ViewMapping(str_ID = "pay_confirm")
    private TextView confirmButton;

    private EvdavanCoinsOrder order;

    private PayListener listener;

    @Override
    protected View createContentView(View content) {
        // The passed-in view is replaced, and the layout is inflated without a parent.
        content = LayoutInflater.from(context).inflate(getLayoutId("pay_fragment_evdavan_coins_type"), null);
        // Binding must come before initTitle, because initTitle writes to the mapped fields.
        ViewInjector.injectViews(this, content);
        initTitle();
        return content;
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (getArguments() != null) {
            order = getArguments().getParcelable("evdavan_coins_order");
        }
    }

    private void initTitle() {
        // The order amount is compared directly with the coin balance, so both use the same unit.
        // For example, a balance of 500 against a payment of 600 takes the not-enough branch.
        int payment = AccountManager.getInstance(context).getAmount();
        if (order != null) {
            int balance = order.getCoins();
            currentBalance.setText(String.format(getResString("lib_pay_evdavan_coins_value"), balance));
            // A balance equal to the payment counts as enough. Only the shortfall branch disables
            // the confirm button, and with no order it stays enabled.
            if (balance >= payment) {
                balanceStatus.setText(getResString("lib_pay_evdavan_coins_balance_enough"));
            } else {
                balanceStatus.setText(getResString("lib_pay_evdavan_coins_balance_not_enough"));
                confirmButton.setEnabled(false);
            }
        }

        needPaymentValue.setText(String.format(getResString("lib_pay_evdavan_coins_value"), payment));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick repeated taps are dropped here, so one tap sends at most one exchange
                // request and one click event.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                submitPayment();

                EventReporter.getInstance().reportDefaultEvent(context, "clickEvdavanCoinsConfirmButton", PayUtils.newParams());
            }
        });
    }

    private void submitPayment() {
        Request.Builder builder = new Request.Builder()
                .setCallback(new RequestRunner.RequestProvider<Void>() {
                    @Override
                    public ApiResponse<Void> createRequest() {
                        return new PayApi(context).exchangeGold(order.getOrderId());
                    }
                }).setMode(new RequestRunner.DefaultResultCallback<Void>() {
                    @Override
                    public void onSuccess(ApiResponse<Void> response) {
                        super.onSuccess(response);
                        // Code 2 is the value PaySimulatorFragment keeps and hands to
                        // AccountManager when it is destroyed.
                        listener.setRequestCode(2);
                        goBack();
                    }
                }).setUrl(getResString("lib_pay_is_requesting_data"));
        RequestRunner.getInstance().execute(context, builder.build());
    }

    public void setListener(PayListener listener) {
        this.listener = listener;
    }
}
