package com.evdavan.pay.ui.paymethod;

import android.os.Bundle;

/**
 * How a pay method screen talks to the QR cashier that hosts it: it reports a result code (0
 * order created, 1 failed, 2 paid) or asks for another screen.
 */
public interface PayListener {
    void setRequestCode(int requestCode);

    void showContent(PaySimulatorFragment.ContentType type, Bundle args);
}
