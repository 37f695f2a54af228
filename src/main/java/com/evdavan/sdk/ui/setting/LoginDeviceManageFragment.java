/*
 * Lists the account's online devices. It first renders the list passed in the "onLineDevice"
 * argument, then requests a fresh list and, on success, replaces the count text and the adapter's
 * data with the server result.
 */
package com.evdavan.sdk.ui.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.Account;
import com.evdavan.sdk.bean.OnLineDevices;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;

public class LoginDeviceManageFragment extends BaseFragment {

	@ViewMapping(str_ID = "lib_login_device_account_textview")
	private TextView accountText;

	@ViewMapping(str_ID = "lib_login_device_manage_list_view")
	private ListView deviceListView;

	private OnlineDeviceAdapter deviceAdapter;
	private List<OnLineDevices> devices;
	private Account account;

	@Override
	protected View onInitView(View dialogView) {
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View view = inflater.inflate(getResId("lib_fragment_login_device_manage", "layout"), null);
		ViewInjector.injectViews(this, view);

		// Uses the argument list, so the arguments must carry it. A null devices list makes size()
		// throw.
		populateDevices();
		// Runs after populateDevices because onSuccess calls deviceAdapter.setDevices, which needs
		// the adapter already created.
		loadDevices(account);
		return view;
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		account = mCorePlatform.getAccount(mContext);
		if (getArguments() != null) {
			devices = getArguments().getParcelableArrayList("onLineDevice");
		}
	}

	@Override
	protected void onInitTitle(boolean changedOldTitle) {
		super.onInitTitle(true);
		mTitleLayout.setTitle(getResString("SettingFragment_Login_Device_Manage"));
	}

	private void populateDevices() {

		// The count text is prefix + size + suffix. For example, 3 devices gives the first string,
		// then "3", then the second string.
		accountText.setText(CommonHelper.getStringValue(mContext,"lib_device_online_1") + devices.size() + CommonHelper.getStringValue(mContext,"lib_device_online_2"));

		deviceAdapter = new OnlineDeviceAdapter(mContext, account, devices);
		deviceListView.setAdapter(deviceAdapter);
	}

	private void loadDevices(final Account account) {
		ExecutableRequest request = new ExecutableRequest.Builder()
				.setResultCallback(new NetworkDispatcher.DefaultListener<ArrayList<OnLineDevices>>() {
					@Override
					public void onSuccess(StandardBaseResult<ArrayList<OnLineDevices>> result) {
						super.onSuccess(result);
						// The server list replaces the argument list entirely. A null result would
						// make size() throw on the next line.
						devices = result.getResult();

						accountText.setText(CommonHelper.getStringValue(mContext,"lib_device_online_1") + devices.size() + CommonHelper.getStringValue(mContext,"lib_device_online_2"));

						deviceAdapter.setDevices(devices);
					}
				}).setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
					@Override
					public StandardBaseResult onExecuteEvdavanNetworkInterface() {
						ApiClient api = new ApiClient(mContext);
						return api.getOnlineDevices(account);
					}
				}).build();
		NetworkDispatcher.getInstance().startRequest(mContext, request);
	}
}
