/*
 * Untitled modal dialog built from layout and view ids that are looked up by name at runtime. It
 * shows a message with two buttons that forward clicks to the listener. Confirm and cancel do not
 * close the dialog themselves; they pass it to the listener, which must dismiss it. Back dismisses
 * first and then reports.
 */
package com.brimemex.onesdk.onesdkcore.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Notice that the account waits for its cancellation, with "withdraw" (confirm) and "remain"
 * (cancel) buttons.
 */
public class CancellationDialog extends Dialog {
    public interface OnButtonClickListener {
        void onConfirmClick(Dialog dialog);

        void onBackClick();

        void onCancelClick(Dialog dialog);
    }

    private final OnButtonClickListener listener;

    public CancellationDialog(Context context, String message, OnButtonClickListener listener) {
        super(context);
        this.listener = listener;
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resource ids come from getIdentifier by name and type in the app's own package. A
        // missing name yields 0, and the inflate or findViewById using it fails.
        View view = LayoutInflater.from(context).inflate(id(context, "lib_onesdk_cancellation_dialog", "layout"), null);
        ((TextView) view.findViewById(id(context, "lib_onesdk_cancellation_message", "id"))).setText(message);
        view.findViewById(id(context, "lib_onesdk_cancellation_withdraw", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancellationDialog.this.listener.onConfirmClick(CancellationDialog.this);
            }
        });
        view.findViewById(id(context, "lib_onesdk_cancellation_remain", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CancellationDialog.this.listener.onCancelClick(CancellationDialog.this);
            }
        });
        setContentView(view);
        // Touching outside does not close it, so every close goes through a button or back.
        setCanceledOnTouchOutside(false);
    }

    private static int id(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Override
    public void onBackPressed() {
        // Dismissed before the callback, so the listener sees a closed dialog on back.
        dismiss();
        listener.onBackClick();
    }
}
