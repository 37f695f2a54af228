/*
 * Row for an image message sent by the current user, built on SelfMessageItemView. initView
 * inflates its layout into this view and injects the annotated fields. bindMessage, called by
 * MessageListAdapter for each row, lets the base class bind first, then routes taps and long
 * presses on the image area to the adapter, loads the image and shows upload progress.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 自己给别人发的图片消息
 */
public class MyImageMessageView extends SelfMessageItemView {
    @ViewMapping(type = "id", str_ID = "lib_image_message_me_to_other")
    protected ImageView imageView;
    @ViewMapping(type = "id", str_ID = "lib_upload_image_message_percent_text_view")
    protected TextView progressText;

    @ViewMapping(type = "id", str_ID = "image_layout")
    private View imageLayout;

    public MyImageMessageView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        int resId = CommonHelper.getLayoutId(context, "lib_item_message_image_me_to_other");
        View view = inflater.inflate(resId, this);
        ViewInjector.injectViewsUntilLimit(this, view);
    }

    @Override
    public void bindMessage(Session session, final Message message, boolean scrollIdle, final BaseAdapter adapter) {
        // The base bind runs first; refreshView hidden at the end comes from the base class.
        super.bindMessage(session, message, scrollIdle, adapter);
        // The adapter is cast to MessageListAdapter, so this row only works inside that adapter.
        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MessageListAdapter) adapter).notifyClick(message);
            }
        });
        imageLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((MessageListAdapter) adapter).notifyLongClick(message);
                // Returning true consumes the long press, so releasing the finger does not
                // also fire the click listener.
                return true;
            }
        });
        ImageLoader.getInstance(context).displayMessageImageWithOptions(imageView, message, scrollIdle, true);
        // Send states 0 and 1 clear the progress text and unselect it; any other state selects it
        // and shows extraFlag as a percentage, e.g. extraFlag 40 shows "40 %".
        if (message.getSendState() == 0 || message.getSendState() == 1) {
            progressText.setSelected(false);
            progressText.setText("");
        } else {
            progressText.setSelected(true);
            progressText.setText(message.getExtraFlag() + " %");
        }
        // The refresh view is hidden for this row whatever the send state.
        refreshView.setVisibility(View.GONE);
    }
}
