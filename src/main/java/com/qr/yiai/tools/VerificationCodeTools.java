/*
 * Requests an SMS verification code in two chained network calls. The first fetches a vscode from
 * URLs.getVcode, and its success handler sends that vscode with the phone number to
 * URLs.getSMSCode. Results reach the caller through a Vercode_ResponseListener held in a static
 * field, so each new call replaces the listener used by any request still in flight.
 */
package com.qr.yiai.tools;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.base.BaseActivity;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.SendCode;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.NetResult;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.snackbar.SnackbarUtils;

import java.util.Map;

/**
 * 获取验证码及发送至手机
 * 
 */
public class VerificationCodeTools {
	private static Vercode_ResponseListener mListener;

	private static final String checkcode_key = "YOUR_CHECKCODE_KEY";

	/**
	 * @param type
	 *            类型
	 * @param phone_num
	 *            手机号
	 * @param listener
	 */
	public static void GetVerificationCOde(final BaseActivity activity, int type,
			final String phone_num, Vercode_ResponseListener listener) {
		mListener = listener;

		Map<String, Object> map = ParamUtil.init();
		CallNet.callNetNohttp(ParamUtil.create(URLs.getVcode, map),
				new ConnectTask<SendCode>(new TypeToken<SendCode>() {
				}, activity) {

					public void onSuccess(SendCode rsData, int eCode,
							String eMsg) {

						// A null result shows a message and tells the listener the request failed.
						if (rsData == null) {
							SnackbarUtils.showToastTop(activity, "获取验证码失败!");
							if (mListener != null) {
								mListener.ver_fail();
							}
						} else {

							// Only a non-null response leads to the second request, which carries
							// this response's vscode.
							getYzm(activity, phone_num, rsData.getVscode());
						}

					}

					public void onFailure(int eCode, String eMsg) {
						super.onFailure(eCode, eMsg);
						if (mListener != null) {
							mListener.ver_fail();
						}
					}

				});
	}

	private static void getYzm(final BaseActivity activity, String phoneNum,
			String vscode) {
		Map<String, Object> map = ParamUtil.init();
		map.put("user_mobile", phoneNum);
		map.put("vscode", vscode);
		CallNet.callNetNohttp(
				ParamUtil.createMy(URLs.getSMSCode, map),
				new ConnectTask<NetResult>(new TypeToken<NetResult>() {
				}, activity) {

					public void onSuccess(NetResult rsData, int eCode,
							String eMsg) {
						// Unlike the first handler, this one calls the base onSuccess first; a
						// null response here shows a message without notifying the listener.
						super.onSuccess(rsData, eCode, eMsg);
						if (rsData == null) {
							SnackbarUtils.showToastTop(activity, "获取验证码失败!");
						} else {
							SnackbarUtils.showToastTop(activity, "验证码已发送!");
							if (mListener != null) {
								// The listener receives the response's err_msg text as its
								// argument.
								mListener.ver_success(rsData.getErr_msg());
							}
						}

					}

					// Empty override, so ConnectTask's own openLoading does not run for this
					// second request.
					public void openLoading() {

					}

					public void onFailure(int eCode, String eMsg) {
						super.onFailure(eCode, eMsg);
						if (mListener != null) {
							mListener.ver_fail();
						}
					}

				});

	}

	/**
	 * 获取验证码结果回调接口
	 * 
	 *
	 */
	public interface Vercode_ResponseListener {
		public void ver_success(String vercode);

		public void ver_fail();
	}
}
