/*
 * Hosts one Fragment, chosen by the class passed in the intent, and reports pay or charge
 * completion when the activity finishes. createIntent stores the fragment class. handleIntent
 * reads it back and, for the pay fragments, copies the pay extras into fragmentArgs, which
 * initViews passes to pushFragment. A returning link with goback=1 shows a tip, then pops the
 * fragment through the handler 3000 ms later.
 */
package com.evdavan.pay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.c.PayConstants;
import com.evdavan.pay.ui.paymethod.PaySimulatorFragment;
import com.evdavan.sdk.util.ToastUtils;

public class PayActivity extends BaseActivity {
    private int payType;
    /**
     * Acts only when arg1 is 1, which sendPopMessage sets; the what field of these messages stays
     * 0 and is not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.arg1;
            if (what == 1) {
                popFragment(null);
            }
        }
    };
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            sendPopMessage();
        }
    };

    public static Intent createIntent(Context context,
                                      Class<? extends Fragment> clazz) {
        Intent intent = new Intent(context, PayActivity.class);
        // NEW_TASK lets this intent be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragmentClazz", clazz);
        return intent;
    }

    private void readPayExtras(Intent intent) {
        // Pay extras are read only for these two fragments, with payType defaulting to 1 and
        // evdavanOrderId to 0. Other fragments leave payType at 0, so finishActivity sends no pay
        // notice.
        if (PaymentFragment.class.equals(this.fragmentClass) || PaySimulatorFragment.class
                .equals(this.fragmentClass)) {
            this.payType = intent.getIntExtra("payType", 1);
            this.fragmentArgs.putInt("payType", this.payType);
            this.fragmentArgs.putString("url", intent.getStringExtra("url"));
            this.fragmentArgs.putLong("evdavanOrderId", intent.getLongExtra("evdavanOrderId", 0));
        }
    }

    @Override
    protected void initViews() {
        pushFragment(this.fragmentClass, this.fragmentArgs);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleIntent(Intent intent) {
        // The class must be read before readPayExtras, which compares it with the pay fragments.
        this.fragmentClass = (Class<? extends Fragment>) intent.getSerializableExtra
                ("fragmentClazz");
        readPayExtras(intent);
    }

    @Override
    public void finishActivity() {
        super.finishActivity();
        // payType 1 reports the game's pay as finished, payType 2 the charge of a scanned order.
        if (this.payType == 1) {
            AccountManager.getInstance(this.context).notifyPayFinished();
        } else if (this.payType == 2) {
            AccountManager.getInstance(this.context).notifyChargeFinished();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The outer test only rules out goback=0; the inner test selects goback=1, so null data,
        // goback=0 and any other data do nothing.
        if (intent.getDataString() == null || !intent.getDataString().equals("laohupay://alipay/fastpay/settings?goback=0")) {
            if (intent.getDataString() != null && intent.getDataString().equals
                    ("laohupay://alipay/fastpay/settings?goback=1")) {
                ToastUtils.showMessage(this, PayConstants.getString(this.context, "lib_pay_activity_tips"));
                // The pop comes 3000 ms after the toast, through finishRunnable, which only sends
                // the pop message to the handler.
                this.handler.postDelayed(this.finishRunnable, 3000);
            }
        }
    }

    private void sendPopMessage() {
        Message localMessage = Message.obtain();
        localMessage.arg1 = 1;
        this.handler.sendMessage(localMessage);
    }
}
