/*
 * Shows an image message from another user in a chat row. initView inflates the row layout into
 * this view and passes it to ViewInjector for the annotated fields. bindMessage wires the image
 * area to the adapter's click and long-click handlers, then loads the picture.
 */
package com.evdavan.sdk.ui.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Message;
import com.evdavan.sdk.bean.Session;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ImageLoader;
import com.evdavan.sdk.util.ViewInjector;

/**
 * 别人发来的图片消息
 */
public class OtherImageMessageView extends OtherMessageItemView {
    @ViewMapping(type = "id", str_ID = "lib_image_message_other_to_me")
    protected ImageView imageView;

    @ViewMapping(type = "id", str_ID = "image_layout")
    private View imageLayout;

    public OtherImageMessageView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(CommonHelper.getLayoutId(context, "lib_item_message_image_other_to_me"), this);
        ViewInjector.injectViewsUntilLimit(this, view);
    }

    @Override
    public void bindMessage(Session session, final Message message, boolean scrollIdle, final BaseAdapter adapter) {
        super.bindMessage(session, message, scrollIdle, adapter);
        // Listeners are set again on each bind, so they report the message the row shows now. The
        // adapter passed in must be a MessageListAdapter, or the cast throws when the user taps.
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
                // Returning true consumes the long press, so a plain click does not also fire.
                return true;
            }
        });
        ImageLoader.getInstance(context).displayMessageImageWithOptions(imageView, message, scrollIdle, false);
    }
}
