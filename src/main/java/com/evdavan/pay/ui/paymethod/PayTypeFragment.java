/*
 * Lets the user pick a payment method from a list fetched from the server and starts the matching
 * order request. createContentView inflates and injects the views, then initTitle wires the grid
 * and the Next button and calls loadPayTypes to fill the adapter. On Next, the selected item's pay
 * type picks one of three request methods. Each runs through RequestRunner with a provider that
 * builds the PayApi call and a result callback that reports success (request code 0) or failure
 * (code 1) to the shared PayListener and, on success, hands it a Bundle through showContent.
 * setCallback must be called before any request finishes, since every result callback calls the
 * listener directly.
 */
package com.evdavan.pay.ui.paymethod;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evdavan.pay.AccountManager;
import com.evdavan.pay.bean.ApiResponse;
import com.evdavan.pay.bean.EvdavanCoinsOrder;
import com.evdavan.pay.bean.OrderData;
import com.evdavan.pay.bean.OrderInfo;
import com.evdavan.pay.bean.PayTypeItem;
import com.evdavan.pay.bean.QRCodeOrder;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.net.PayApi;
import com.evdavan.pay.net.Request;
import com.evdavan.pay.net.RequestRunner;
import com.evdavan.pay.ui.BaseFragment;
import com.evdavan.pay.util.EventReporter;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.util.ClickUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

/*
 * 此类即是用户选择的支付方式选择界面
 */
public class PayTypeFragment extends BaseFragment {

	@ViewMapping(str_ID = "pay_type_layout")
	private GridView payTypeGrid;

	@ViewMapping(str_ID = "next")
	private TextView nextButton;

	/**
	 * Holds the fetched options and the selected index; the Next button reads the chosen
	 * PayTypeItem back from it.
	 */
	private PayTypeAdapter typeAdapter;

	/**
	 * Receives request codes and content switches; assigned through setCallback.
	 */
	private PayListener callback;

	/**
	 * Creates a third-party QR code order for the given pay type and, on success, asks the
	 * listener to show the QR code content with the order wrapped in a QRCodeOrder together with
	 * its pay type.
	 */
	private void startQrCodePay(final int payType) {

		Request.Builder builder = new Request.Builder()
				.setCallback(new RequestRunner.RequestProvider<OrderData>() {
					@Override
					public ApiResponse<OrderData> createRequest() {
						return new PayApi(context).createQrCodeOrder(payType);
					}
				})
				.setResultCallback(
						new RequestRunner.DefaultResultCallback<OrderData>() {

							@Override
							public void onSuccess(ApiResponse<OrderData> result) {
								super.onSuccess(result);

								OrderData orderData = result.getData();
								Bundle extras = new Bundle();
								extras.putParcelable("qr_code_order",
										new QRCodeOrder(payType, orderData));
								// Code 0 marks the request as succeeded; the failure and network
								// error handlers below set 1 instead.
								callback.setRequestCode(0);
								callback.showContent(
										PaySimulatorFragment.ContentType.QR_CODE,
										extras);
							}

							@Override
							public void onFailed(ApiResponse<OrderData> result) {
								super.onFailed(result);
								callback.setRequestCode(1);
							}

							@Override
							public void onNetworkError() {
								super.onNetworkError();
								callback.setRequestCode(1);
							}
						})
				.setUrl(getResString("lib_pay_is_requesting_data"));

		RequestRunner.getInstance().execute(context, builder.build());

	}

	/**
	 * Creates an order through createSdkOrder for pay type 8; unlike the other two requests the
	 * pay type is not sent with it, only kept locally to build the QRCodeOrder.
	 */
	private void startIapPay(final int payType) {
		Request request = new Request.Builder()
				.setCallback(new RequestRunner.RequestProvider<OrderInfo>() {

					@Override
					public ApiResponse<OrderInfo> createRequest() {
						return new PayApi(context).createSdkOrder();
					}
				})
				.setResultCallback(
						new RequestRunner.DefaultResultCallback<OrderInfo>() {

							@Override
							public void onSuccess(
									ApiResponse<OrderInfo> result) {
								super.onSuccess(result);
								// The request code is recorded before the activity check, so it is
								// 0 even when the screen is gone and no content is shown.
								callback.setRequestCode(0);

								OrderInfo orderData = result.getData();
								// A null or finishing activity means the response arrived after
								// the user left, so showing content is skipped.
								if ((getActivity() == null)
										|| getActivity().isFinishing()) {
									return;
								}
								Bundle extras = new Bundle();
								// The IAP order reuses the "qr_code_order" key, so the receiving
								// content reads both QR and IAP orders under the same name.
								extras.putParcelable("qr_code_order",
										new QRCodeOrder(payType, orderData));
								callback.showContent(
										PaySimulatorFragment.ContentType.IAP,
										extras);
							}

							@Override
							public void onFailed(ApiResponse<OrderInfo> result) {
								super.onFailed(result);
								callback.setRequestCode(1);
							}

							@Override
							public void onNetworkError() {
								super.onNetworkError();
								callback.setRequestCode(1);
							}
						}).setUrl(getResString("lib_pay_loading")).build();
		RequestRunner.getInstance().execute(context, request);
	}

	/**
	 * Creates a virtual coin order for pay type 1 and passes the EvdavanCoinsOrder itself, not a
	 * QRCodeOrder, under the "evdavan_coins_order" key.
	 */
	private void startCoinsPay(final int payType) {
		Request.Builder builder = new Request.Builder()
				.setCallback(
						new RequestRunner.RequestProvider<EvdavanCoinsOrder>() {
							@Override
							public ApiResponse<EvdavanCoinsOrder> createRequest() {
								return new PayApi(context)
										.createCoinsOrder(payType);
							}
						})
				.setResultCallback(
						new RequestRunner.DefaultResultCallback<EvdavanCoinsOrder>() {
							@Override
							public void onSuccess(
									ApiResponse<EvdavanCoinsOrder> result) {
								super.onSuccess(result);
								callback.setRequestCode(0);
								EvdavanCoinsOrder orderData = result.getData();

								// With null data the request still counts as succeeded (code 0),
								// but the screen stays on the option list.
								if (orderData != null) {
									Bundle extras = new Bundle();
									extras.putParcelable("evdavan_coins_order",
											orderData);
									callback.showContent(
											PaySimulatorFragment.ContentType.EVDAVAN_COINS, extras);
								}
							}

							@Override
							public void onFailed(
									ApiResponse<EvdavanCoinsOrder> result) {
								super.onFailed(result);
								callback.setRequestCode(1);

							}

							@Override
							public void onNetworkError() {
								super.onNetworkError();
								callback.setRequestCode(1);
							}
						})
				.setUrl(getResString("lib_pay_is_requesting_data"));

		RequestRunner.getInstance().execute(context, builder.build());
	}

	/** 初始化界面 */
	private void initTitle() {

		// Must run after ViewInjector has filled payTypeGrid and nextButton, which
		// createContentView ensures.
		typeAdapter = new PayTypeAdapter(context);
		payTypeGrid.setAdapter(typeAdapter);
		payTypeGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping a cell only records the selection; no request starts until Next
						// is pressed.
						typeAdapter.setSelectedIndex(position);

					}

				});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeated taps inside ClickUtil's interval are dropped, so one tap starts at most
				// one order request.
				if (ClickUtil.isFastClick()) {
					return;
				}
				
				// If the adapter returns no item for the current index, nothing is requested and
				// no event is reported.
				PayTypeItem payTypeItem = (PayTypeItem) typeAdapter
						.getItem(typeAdapter.getSelectedIndex());
				if (payTypeItem != null) {
					int option = payTypeItem.getPayType();
					// Pay type 1 goes to the coin order, 8 to the SDK order, and every other
					// value, for example 3, to the QR code order.
					switch (option) {

					case 1:
						// 虚拟币支付 , 创建订单的请求
						startCoinsPay(option);
						break;
					case 8:
						startIapPay(option);
						break;
					default:
						// 第三方支付
						startQrCodePay(option);
						break;
					}

					// The click event is reported after the request is queued, and only when an
					// item was selected.
					EventReporter.getInstance().reportDefaultEvent(context,
							"clickPCPayNextButton", PayUtils.newParams());
				}
			}
		});

		// Options load as soon as the views are wired, so the grid stays empty until the response
		// arrives.
		loadPayTypes();
	}

	/**
	 * Fetches the available payment options and fills the adapter; when this fails there is
	 * nothing to choose from, so the fragment reports code 1 and goes back.
	 */
	private void loadPayTypes() {
		Request.Builder builder = new Request.Builder()
				.setCallback(
						new RequestRunner.RequestProvider<List<PayTypeItem>>() {
							@Override
							public ApiResponse<List<PayTypeItem>> createRequest() {
								return new PayApi(context)
										.fetchPaymentOptions();
							}
						})
				.setResultCallback(
						new RequestRunner.DefaultResultCallback<List<PayTypeItem>>() {

							@Override
							public void onSuccess(
									ApiResponse<List<PayTypeItem>> result) {
								super.onSuccess(result);
								List<PayTypeItem> list = result.getData();
								// A successful response without a list leaves the adapter
								// unchanged.
								if (list == null) {
									return;
								}
								
								// 没有用户 ID 时去掉类型 8 的支付方式
								for(PayTypeItem item : list) {
									if(item.getPayType() != 8) {
										continue;
									}
									// With an empty user id the type-8 item is removed and the
									// loop stops at once, so iteration does not continue over the
									// changed list. For example, types [1, 8, 3] become [1, 3];
									// only the first type-8 entry is removed.
									if(TextUtils.isEmpty((AccountManager.getInstance(context).getUserId()))) {
										list.remove(item);
										break;
									}
								}
								
								typeAdapter.setItems(result.getData());
							}

							@Override
							public void onFailed(
									ApiResponse<List<PayTypeItem>> result) {
								super.onFailed(result);
								callback.setRequestCode(1);
								// Without the option list the screen has nothing to offer, so
								// failures leave it after marking the request failed.
								goBack();

							}

							@Override
							public void onNetworkError() {
								super.onNetworkError();
								callback.setRequestCode(1);
								goBack();
							}
						})

				.setUrl(getResString("lib_pay_is_requesting_data"));

		RequestRunner.getInstance().execute(context, builder.build());
	}

	@Override
	protected View createContentView(View targetView) {
		View contentView = LayoutInflater.from(context).inflate(
				getLayoutId("pay_fragment_select_type"), null);
		// Injection binds the @ViewMapping fields from the inflated view; initTitle uses them, so
		// this must come first.
		ViewInjector.injectViews(this, contentView);
		initTitle();
		return contentView;
	}

	/**
	 * Should be called before the content is created, because the load failure handlers and every
	 * order callback use this listener.
	 */
	public void setCallback(PayListener callback) {
		this.callback = callback;
	}
}
