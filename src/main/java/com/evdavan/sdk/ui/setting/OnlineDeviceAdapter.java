/*
 * Backs the list of devices logged in to an account. Each row shows a type icon, the device name
 * and, on every row after the first, a force-offline button. The first row is treated as the
 * current device: it gets a your-device suffix and hides both the button and the label. Pressing
 * the button reports an event and sends a kick request through NetworkDispatcher, then
 * OfflineCallback swaps the button for a has-offlined label in that row's views.
 */
package com.evdavan.sdk.ui.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

public class OnlineDeviceAdapter extends BaseAdapter {

    /**
     * account is the one passed to kickOnlineDevice for every kick; devices may be null, which
     * getCount treats as empty.
     */
    private Context context;
    private Account account;
    private List<OnLineDevices> devices;

    public OnlineDeviceAdapter(Context context, Account account, List<OnLineDevices> devices) {
        this.context = context;
        this.account = account;
        this.devices = devices;
    }

    /**
     * Replaces the list reference and redraws; passing null empties the list.
     */
    public void setDevices(List<OnLineDevices> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps getView from indexing into it.
        if (devices == null) {
            return 0;
        } else {
            return devices.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OnLineDevices device = devices.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated and its views are bound from the ViewHolder annotations. The
            // label's layout text is saved so it can be restored when a reused row was changed to
            // the has-offlined text.
            convertView = LayoutInflater.from(context).inflate(CommonHelper.getLayoutId(context, "lib_item_login_device_list"), null);
            holder = new ViewHolder();
            ViewInjector.injectViews(holder, convertView);
            holder.offlineLabelText = holder.offlineLabel.getText();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.offlineButton.setText(CommonHelper.getStringValue(context, "lib_force_offline"));

        // Types 2, 1 and 4 pick the Android, iOS and PC icons. Any other type clears the icon, so a
        // recycled row does not keep the background it had.
        if (device.getDeviceType() == 2) {
            holder.icon.setBackgroundResource(CommonHelper.getDrawableId(context, "lib_manage_login_device_android"));
        } else if (device.getDeviceType() == 1) {
            holder.icon.setBackgroundResource(CommonHelper.getDrawableId(context, "lib_manage_login_device_ios"));
        } else if (device.getDeviceType() == 4) {
            holder.icon.setBackgroundResource(CommonHelper.getDrawableId(context, "lib_manage_login_device_pc"));
        } else {
            holder.icon.setBackgroundResource(0);
        }

        // Position 0 is the current device, so only later rows can be kicked.
        if (position > 0) {
            if (device.getDeviceType() == 2) {
                holder.description.setText(device.getDeviceName());
            } else if (device.getDeviceType() == 1) {
                holder.description.setText(device.getDeviceName());
            } else if (device.getDeviceType() == 4) {
                holder.description.setText(device.getDeviceName());
            } else {
                // Unknown types get the generic device string and two spaces before the name, so
                // type 3 named Tab shows that string, two spaces, then Tab.
                holder.description.setText(CommonHelper.getStringValue(context, "lib_device_device") + "  " + device.getDeviceName());
            }
            // A new listener is set on each bind, so a reused button kicks the device now shown in
            // its row, not the one it showed before.
            holder.offlineButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvdavanDfgaPlatform.getInstance().uploadEvent(context, 1, "clickDeleteDeviceButton",
                            CommonHelper.buildUidParamsFromContext(context));
                    offlineDevice(context, holder.offlineButton, holder.offlineLabel, device.getDeviceId());
                }
            });
            // Restores the label text and shows both label and button, undoing what
            // OfflineCallback did if this row was reused.
            holder.offlineLabel.setText(holder.offlineLabelText);
            holder.offlineLabel.setVisibility(View.VISIBLE);
            holder.offlineButton.setVisibility(View.VISIBLE);
        } else {
            if (device.getDeviceType() == 2) {
                // The first row appends a space and the your-device string to the same text a
                // later row would show.
                holder.description.setText(device.getDeviceName() + " " + CommonHelper.getStringValue(context, "lib_device_your_device"));
            } else if (device.getDeviceType() == 1) {
                holder.description.setText(device.getDeviceName() + " " + CommonHelper.getStringValue(context, "lib_device_your_device"));
            } else if (device.getDeviceType() == 4) {
                holder.description.setText(device.getDeviceName() + " " + CommonHelper.getStringValue(context, "lib_device_your_device"));
            } else {
                holder.description.setText(CommonHelper.getStringValue(context, "lib_device_device") + "  " + device.getDeviceName() + " " + CommonHelper.getStringValue(context, "lib_device_your_device"));
            }
            // INVISIBLE rather than GONE keeps the space of both views in the row's layout.
            holder.offlineLabel.setVisibility(View.INVISIBLE);
            holder.offlineButton.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private void offlineDevice(Context context, Button offlineButton, final TextView offlineText, final String deviceId) {
        // The result goes to OfflineCallback; the work itself is the kickOnlineDevice call inside
        // onExecuteEvdavanNetworkInterface, using the adapter's account and this device id.
        ExecutableRequest request = new ExecutableRequest.Builder()
                .setUrl(CommonHelper.getStringValue(OnlineDeviceAdapter.this.context, "lib_device_offlining_device"))
                .setResultCallback(new OfflineCallback(context, offlineButton, offlineText))
                .setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
                    @Override
                    public StandardBaseResult onExecuteEvdavanNetworkInterface() {
                        final ApiClient apiClient = new ApiClient(OnlineDeviceAdapter.this.context);
                        StandardBaseResult result = apiClient.kickOnlineDevice(account, deviceId);
                        return result;
                    }
                })
                .build();
        NetworkDispatcher.getInstance().startRequest(context, request);
    }

    /**
     * Holds the row's button and label so a successful kick can update them. Only success is
     * overridden; other outcomes keep DefaultListener's handling.
     */
    private class OfflineCallback extends NetworkDispatcher.DefaultListener {
        private Context context;
        private TextView statusText;
        private Button offlineButton;

        private OfflineCallback(Context context, Button offlineButton, TextView statusText) {
            this.context = context;
            this.statusText = statusText;
            this.offlineButton = offlineButton;
        }

        @Override
        public void onSuccess(StandardBaseResult response) {
            // After the default handling, shows a toast and replaces the button with the label
            // reading has-offlined.
            super.onSuccess(response);
            ToastUtils.showToast(context, CommonHelper.getStringValue(context, "lib_device_offline_device_success"));
            statusText.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.INVISIBLE);
            statusText.setText(CommonHelper.getStringValue(context, "lib_device_has_offlined"));
        }
    }

    private class ViewHolder {
        @ViewMapping(type = "id", str_ID = "lib_login_device_image_view")
        private ImageView icon;
        @ViewMapping(type = "id", str_ID = "lib_login_device_description_text_view")
        private TextView description;
        @ViewMapping(type = "id", str_ID = "lib_device_off_line_text_view")
        private TextView offlineLabel;
        @ViewMapping(type = "id", str_ID = "lib_force_device_to_off_line")
        private Button offlineButton;
        private CharSequence offlineLabelText;
    }
}
