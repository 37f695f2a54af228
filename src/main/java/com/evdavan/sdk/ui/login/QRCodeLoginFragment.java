/*
 * Shows a login QR code and follows its scan state until the account that scanned it is logged in.
 * requestQrCode fetches a QrCodeInfo and fills in the game tip, then loadQrCode asks the server to
 * render the QR content at the image view's current size. When the returned bytes decode, the
 * bitmap is shown, this fragment becomes the QrScanManager listener, and startLogin begins polling
 * with the same content. onStateChanged switches the layouts between loading, scanned, expired and
 * failed, restarts the whole chain on INIT, and on LOGIN_SUCCESS saves the returned ids and logs
 * in with the returned token. Polling is cancelled on INIT and in onDestroyView.
 */
package com.evdavan.sdk.ui.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdavan.pay.bean.QrCheckResult;
import com.evdavan.pay.c.PayUtils;
import com.evdavan.pay.qrlogin.QrScanManager;
import com.evdavan.pay.util.EvdavanDfgaPlatform;
import com.evdavan.sdk.annotation.ViewMapping;
import com.evdavan.sdk.bean.QrCodeInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.CommonHelper;
import com.evdavan.sdk.manager.AppPreferences;
import com.evdavan.sdk.manager.LoginManager;
import com.evdavan.sdk.request.ApiClient;
import com.evdavan.sdk.request.ExecutableRequest;
import com.evdavan.sdk.request.NetworkDispatcher;
import com.evdavan.sdk.ui.BaseFragment;
import com.evdavan.sdk.ui.login.task.CheckTokenTask;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtils;
import com.evdavan.sdk.util.ViewInjector;

import java.util.HashMap;

/**
 * QR code login screen.
 */
public class QRCodeLoginFragment extends BaseFragment implements QrScanManager.StateListener {
	private static final String TAG = "QRCodeLoginFragment";

	/**
	 * Created in setupListeners before the first request. It only becomes the state listener in
	 * showQrCode, so state callbacks start after a QR image has been shown.
	 */
	private QrScanManager presenter;

	@ViewMapping(str_ID = "lib_go_back")
	ImageView backButton;

	@ViewMapping(str_ID = "lib_login_qr_code")
	ImageView qrCodeImage;

	@ViewMapping(str_ID = "lib_qr_code_layout")
	ViewGroup qrCodeLayout;

	@ViewMapping(str_ID = "lib_login_game_tips")
	TextView gameTips;

	@ViewMapping(str_ID = "lib_qr_code_invalid")
	ViewGroup qrCodeInvalidLayout;

	@ViewMapping(str_ID = "lib_qr_code_refresh")
	Button refreshButton;

	@ViewMapping(str_ID = "lib_qr_code_invalid_tips")
	TextView invalidTips;

	@ViewMapping(str_ID = "lib_qr_code_scanned_layout")
	ViewGroup scannedLayout;

	@ViewMapping(str_ID = "lib_scan_again")
	TextView scanAgainButton;

	@Override
	protected View onInitView(View headView) {
		setBackgroundTransparent();

		// The view is inflated unattached (attachToRoot false) and returned to the caller of
		// onInitView.
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View contentView = inflater.inflate(getResLayoutId("lib_fragment_qr_code_login"), mContentView, false);

		// Must run before setupListeners, which dereferences the @ViewMapping fields filled here.
		ViewInjector.injectViews(this, contentView);
		setupListeners();

		return contentView;
	}

	private void setupListeners() {
		EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "openScanLoginView", PayUtils.newParams());
		// The presenter must exist before requestQrCode runs, because a successful load calls
		// presenter.setListener and presenter.startLogin.
		presenter = new QrScanManager(mContext, 0);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestQrCode();
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickRegenerateLoginButton", PayUtils.newParams());
			}
		});

		// Underlines the label so it reads as a link, with anti-aliasing on for the underlined
		// text.
		scanAgainButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		scanAgainButton.getPaint().setAntiAlias(true);
		scanAgainButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does not request a code directly. INIT is the state that onStateChanged handles
				// by cancelling polling and requesting a new code.
				presenter.updateState(QrScanManager.QrState.INIT, null);
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "clickRegenerateLoginButton", PayUtils.newParams());
			}
		});

		// The first QR code is requested as soon as the listeners are wired.
		requestQrCode();

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
				// After leaving this screen, the login flow is restarted from the login manager's
				// current state.
				LoginManager.getInstance().startLoginByState(mContext, true);
			}
		});

	}

	private void showQrCode(Bitmap qrCode) {
		qrCodeInvalidLayout.setVisibility(View.GONE);

		qrCodeImage.setImageBitmap(qrCode);

		presenter.setListener(this);
	}

	/**
	 * height and width are read from qrCodeImage when the info request succeeds. If the view has
	 * not been laid out yet, both are 0.
	 */
	private void loadQrCode(final String content, final int height, final int width) {
		ExecutableRequest createQrCodeRequest = new ExecutableRequest.Builder()
				.setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
					@Override
					public StandardBaseResult<byte[]> onExecuteEvdavanNetworkInterface() {
						return new ApiClient(mContext).createQrCode(content, height, width);
					}
				})
				.setResultCallback(new NetworkDispatcher.DefaultListener<byte[]>() {
					@Override
					public void onFail(StandardBaseResult<byte[]> result) {
						super.onFail(result);
						// Every failure shows the failure overlay, whose refresh button calls
						// requestQrCode again.
						showLoadFailed();
					}

					@Override
					public void onNetworkError() {
						super.onNetworkError();
						showLoadFailed();
					}

					@Override
					public void onSuccess(StandardBaseResult<byte[]> result) {
						super.onSuccess(result);
						// After onDestroyView nothing is shown and polling is not started.
						if (getView() == null) {
							return;
						}
						byte[] imageByte = result.getResult();
						Bitmap qrCode = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
						// decodeByteArray returns null for bytes it cannot decode. In that case
						// polling is not started and the load failure is shown.
						if (qrCode != null) {
							showQrCode(qrCode);
							// Polls with the same content that was rendered, so the scan being
							// checked matches the image on screen.
							presenter.startLogin(mContext, content);
						} else {
							showLoadFailed();
						}
					}
				})
				.setUrl(getResString("lib_evdavan_loading"))
				.build();
		NetworkDispatcher.getInstance().startRequest(mContext, createQrCodeRequest);
	}

	private void requestQrCode() {
		// Resets the layouts first, so a retry from the scanned or failed view returns to the QR
		// layout.
		showQrCodeLoading();
		ExecutableRequest getPrivacyInfoRequest = new ExecutableRequest.Builder()
				.setNetworkCallback(new NetworkDispatcher.NetworkCallback() {
					@Override
					public StandardBaseResult<QrCodeInfo> onExecuteEvdavanNetworkInterface() {
						return new ApiClient(mContext).getPrivacyInfo();
					}
				})
				.setResultCallback(new NetworkDispatcher.DefaultListener<QrCodeInfo>() {
					@Override
					public void onFail(StandardBaseResult<QrCodeInfo> result) {
						super.onFail(result);
						showLoadFailed();
					}

					@Override
					public void onNetworkError() {
						super.onNetworkError();
						showLoadFailed();
					}

					@Override
					public void onSuccess(StandardBaseResult<QrCodeInfo> result) {
						super.onSuccess(result);
						QrCodeInfo info = result.getResult();
						String name = info.getGameName();
						// The resource string takes the game name through its format placeholder
						// and is rendered as HTML.
						String tips = String.format(getResString("lib_qr_code_game_login"), name);
						gameTips.setText(Html.fromHtml(tips));
						// The image request is chained only while the activity is alive. Otherwise
						// the flow stops after the tip is set.
						if (getActivity() != null && !getActivity().isFinishing()) {
							loadQrCode(info.getQrContent(), qrCodeImage.getHeight(), qrCodeImage.getWidth());
						}
					}
				})
				.setUrl(getResString("lib_evdavan_loading"))
				.build();
		NetworkDispatcher.getInstance().startRequest(mContext, getPrivacyInfoRequest);
	}

	private void showLoadFailed() {
		// The failure icon replaces the image, and the overlay shows the failure text.
		// qrCodeLayout itself stays visible.
		qrCodeImage.setImageResource(getResDrawableId("lib_icon_qr_code_fail"));
		invalidTips.setText(getResString("lib_qr_code_fail"));
		qrCodeInvalidLayout.setVisibility(View.VISIBLE);
	}

	private void showQrCodeExpired() {
		// Unlike a load failure, the expired QR image stays behind the overlay. Only the overlay
		// text changes.
		invalidTips.setText(getResString("lib_qr_code_invalid"));
		qrCodeInvalidLayout.setVisibility(View.VISIBLE);
	}

	private void showScanned() {
		// showScanned and showQrCodeLoading toggle the same four views in opposite directions.
		qrCodeLayout.setVisibility(View.GONE);
		gameTips.setVisibility(View.GONE);
		scannedLayout.setVisibility(View.VISIBLE);
		scanAgainButton.setVisibility(View.VISIBLE);
	}

	private void showQrCodeLoading() {
		qrCodeLayout.setVisibility(View.VISIBLE);
		gameTips.setVisibility(View.VISIBLE);
		scannedLayout.setVisibility(View.GONE);
		scanAgainButton.setVisibility(View.GONE);
	}

	@Override
	public void onStateChanged(QrScanManager.QrState state, final QrCheckResult qrCheckResult) {
		Logger.logError(TAG, "current state = " + state);
		switch (state) {
		case INIT:
			// Cancelling before the new request stops the old poll from reporting states for the
			// stale code.
			presenter.cancelPolling();
			qrCodeInvalidLayout.setVisibility(View.GONE);
			if (getActivity() != null && !getActivity().isFinishing()) {
				requestQrCode();
			}
			break;
		case WAITING:
			qrCodeInvalidLayout.setVisibility(View.GONE);
			break;
		case SCANNED:
			showScanned();
			break;
		case EXPIRED:
			showQrCodeExpired();
			break;
		case LOGIN_SUCCESS:
			// A null result is ignored: nothing is saved and no login starts.
			if (qrCheckResult != null) {
				int passportsId = qrCheckResult.getPassportsId();
				int appId = qrCheckResult.getAppId();
				// The platform id and app id are stored before the token check starts, so they are
				// already saved when the check succeeds.
				AppPreferences.getInstance().saveQrAccountPlatform(mContext, passportsId);
				AppPreferences.getInstance().saveQrAccountAppId(mContext, appId);
				// The account that scanned the code is logged in here with its access token.
				final String authToken = qrCheckResult.getAuthToken();
				// On success the login is reported and resumed. On failure the server message, if
				// any, is toasted and a fresh QR code is requested.
				new CheckTokenTask(mContext, 0, authToken, true, true, new CheckTokenTask.CheckTokenListener() {
							@Override
							public void onSuccess() {
								LoginManager.getInstance().reportLoginSuccess(mContext, CommonHelper.tokenKey);
								LoginManager.getInstance().resumeLogin(mContext);

								Logger.logInfo(TAG, "onLoginSucceed:");
							}

							@Override
							public void onFailure(StandardBaseResult<Object> response) {
								if (!TextUtils.isEmpty(response.getMessage())) {
									ToastUtils.showToast(mContext, response.getMessage());
								}
								requestQrCode();
							}
						}) {
					@Override
					protected StandardBaseResult<Object> requestLogin(Integer... params) {
						// Logs in through loginByName with the scanned account's token as its
						// argument.
						return (StandardBaseResult) LoginManager.getInstance().loginByName(mContext, authToken);
					}
				}.executeSerial(new Integer[0]);
				// This event is reported right after the task is started, without waiting for its
				// outcome. It carries the scanning app id.
				HashMap<String, String> params = PayUtils.newParams();
				params.put("scanappid", Integer.toString(appId));
				EvdavanDfgaPlatform.getInstance().reportEvent(mContext, "scanLoginQRCodeSuccess", params);
			}
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops polling once the views are gone, so no further scan states are fetched.
		presenter.cancelPolling();
	}

}
