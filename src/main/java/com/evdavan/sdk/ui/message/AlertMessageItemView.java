/*
 * Row view for notice messages in a message list. The constructor inflates lib_item_message_alert
 * into this layout and injects the info TextView. bindMessage then only sets the message text,
 * ignoring the session, scroll state and adapter.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.util.ViewInjector;

/**
 * Centred notice row for messages of type 3.
 */
public class AlertMessageItemView extends RelativeLayout implements MessageItemView {
    @ViewMapping(type = "id", str_ID = "lib_message_alert_info")
    private TextView infoView;

    public AlertMessageItemView(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_item_message_alert"), this);
        ViewInjector.injectViews(this, view);
    }

    @Override
    public void bindMessage(Session session, Message message, boolean scrollIdle, BaseAdapter adapter) {
        // infoView is filled by injection in the constructor; a null text leaves the view empty.
        infoView.setText(message.getText());
    }
}
