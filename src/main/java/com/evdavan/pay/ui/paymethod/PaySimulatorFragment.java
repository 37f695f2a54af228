/*
 * Hosts the PC payment cashier. A header shows the role, commodity, amount and order number, and a
 * child area swaps between the pay-type list, the QR payment, the coin payment and the IAP QR
 * screens. Because it implements PayListener, the children call showContent to switch screens and
 * setRequestCode to record the outcome. showContent creates each child once and reuses it, passing
 * the arguments, and showFragment hides the current child and adds or shows the next one.
 * onDestroy writes the last recorded request code to AccountManager.
 */
package com.evdavan.pay.ui.paymethod;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.ui.BaseFragment;
import com.evdavan.pay.util.EventReporter;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ViewInjector;

public class PaySimulatorFragment extends BaseFragment implements PayListener {
    @ViewMapping(str_ID = "role_name_value")
    private TextView roleNameText;

    @ViewMapping(str_ID = "commodity_value")
    private TextView commodityText;

    @ViewMapping(str_ID = "amount_value")
    private TextView amountText;

    @ViewMapping(str_ID = "order_num_value")
    private TextView orderNumText;

    @ViewMapping(str_ID = "simulator_close")
    private ImageView closeButton;

    /**
     * The child currently visible. showFragment hides it on the next switch.
     */
    private Fragment currentFragment;

    /**
     * The children are created lazily, each at most once, and get this fragment as their listener
     * when created.
     */
    private PayTypeFragment selectTypeFragment;
    private QRCodeDisplayFragment qrCodeFragment;
    private CoinsPayFragment coinsPayFragment;

    private IapQrCodeFragment iapFragment;

    public enum ContentType {
        SELECT_PAY_TYPE,
        QR_CODE,
        EVDAVAN_COINS,
        IAP,
    }

    /**
     * Stays -1 unless a child reports a result, and that value is what onDestroy stores.
     */
    private int requestCode = -1;
    private void showFragment(Fragment fragment) {
        // Asking for the visible child again commits no transaction.
        if (currentFragment == fragment) {
            return;
        }else {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
            currentFragment = fragment;
            // A child is added into the content layout the first time and only shown afterwards,
            // so a reused child keeps its views.
            if (!fragment.isAdded()) {
                transaction.add(getViewId("payment_content_layout"), fragment);
            }else {
                transaction.show(fragment);
            }
            // This commit still goes through after the state has been saved, and in that case it
            // can be lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    private void initTitle() {
        EventReporter.getInstance().reportDefaultEvent(context, "openPCPayView", PayUtils.newParams());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        roleNameText.setText(AccountManager.getInstance(context).getRoleName());
        commodityText.setText(AccountManager.getInstance(context).getCommodityName());
        // The amount is stored in hundredths. For example, 1299 becomes 12.99, and 1200 is shown
        // as "12.0" by String.valueOf.
        float amount = AccountManager.getInstance(context).getAmount() / 100f;
        amountText.setText(String.valueOf(amount));
        orderNumText.setText(String.valueOf(AccountManager.getInstance(context).getOrderNum()));
        // The cashier always opens on the pay-type list, with no arguments.
        showContent(ContentType.SELECT_PAY_TYPE, null);
    }

    @Override
    protected View createContentView(View content) {
        setTransparentBackground();
        content = LayoutInflater.from(context).inflate(getLayoutId("pay_fragment_simulator"), contentLayout, false);
        ViewInjector.injectViews(this, content);

        initTitle();
        return content;
    }

    @Override
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void showContent(ContentType type, Bundle args) {
        // fragment stays null only in the default branch, which logs and switches nothing.
        Fragment fragment = null;
        switch (type) {
            case SELECT_PAY_TYPE:
                if (selectTypeFragment == null) {
                    selectTypeFragment = new PayTypeFragment();
                    selectTypeFragment.setCallback(this);
                }
                fragment = selectTypeFragment;
                break;
            case QR_CODE:
                if (qrCodeFragment == null) {
                    qrCodeFragment = new QRCodeDisplayFragment();
                    qrCodeFragment.setListener(this);
                }
                fragment = qrCodeFragment;
                break;
            case EVDAVAN_COINS:
                if (coinsPayFragment == null) {
                    coinsPayFragment = new CoinsPayFragment();
                    coinsPayFragment.setListener(this);
                }
                fragment = coinsPayFragment;
                break;
            case IAP:
                if (iapFragment == null) {
                    iapFragment = new IapQrCodeFragment();
                    iapFragment.setListener(this);
                }
                fragment = iapFragment;
                break;
            default:
                Logger.logError("PaySimulatorFragment", "unsupported content ");
        }

        if (fragment != null) {
            // The arguments are replaced on every switch. The children read their order from them
            // in onInit.
            fragment.setArguments(args);
            showFragment(fragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The outcome is handed to AccountManager only when this fragment is destroyed.
        AccountManager.getInstance(context).setRequestCode(requestCode);
    }
}
