/*
 * Hosts one fragment picked by the starting intent: createIntent stores the fragment class and an
 * optional bundle, onInitData reads both back and onInitViews switches to that fragment.
 * startScanCode opens it with ScanCodeFragment and no bundle, adding FLAG_ACTIVITY_NEW_TASK so a
 * context that is not an activity can start it.
 */
package com.evdavan.sdk.ui.scanCode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.evdavan.sdk.ui.TabbedBaseActivity;

public class ScanCodeActivity extends TabbedBaseActivity {
    private static final String TAG = ScanCodeActivity.class.getSimpleName();

    private Bundle fragmentBundle = null;

    public static Intent createIntent(Context context, Class<? extends Fragment> clazz, Bundle bundle) {
        Intent intent = new Intent(context, ScanCodeActivity.class);
        intent.putExtra("fragmentClazz", clazz);
        intent.putExtra("KEY_BUNDLE", bundle);
        return intent;
    }

    public static void startScanCode(Context context) {
        Intent intent = createIntent(context, ScanCodeFragment.class, null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onInitData(Intent intent) {
        super.onInitData(intent);
        // The class arrives as a Serializable extra and the cast is unchecked, so the extra must
        // hold a Fragment subclass.
        mFragmentClazz = (Class<? extends Fragment>) intent.getSerializableExtra("fragmentClazz");
        fragmentBundle = intent.getBundleExtra("KEY_BUNDLE");
    }

    @Override
    protected void onInitViews() {
        switchFragment(mFragmentClazz, fragmentBundle);
    }
}
