/*
 * Bridges an H5 page to its hosting Activity through methods the page's JavaScript can call: open
 * login, close the screen with a refresh flag, or start a WeChat payment. A payment runs from
 * weixinPay onto the UI thread, then chongzhi posts the order to the order-creation URL, then
 * wxPay turns the returned WXPayInfo into a PayReq. The IWXAPI built in the constructor is kept in
 * a field and reused by every payment.
 */
package com.qr.yiai.webview;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.google.gson.reflect.TypeToken;
import com.qr.yiai.base.ApplicationContext;
import com.qr.yiai.base.URLs;
import com.qr.yiai.bean.WXPayInfo;
import com.qr.yiai.http.CallNet;
import com.qr.yiai.http.ConnectTask;
import com.qr.yiai.http.ParamUtil;
import com.qr.yiai.tools.ToastUtil;
import com.qr.yiai.tools.Tools;
import com.qr.yiai.ui.LoginActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * 界面内与H5交互实现类
 */
public class YiaiWebJavaScript {
	public static final String WEB_JS_KEY = "yiaiwebjs";
	private View titleBarView;
	private Activity mContxt;
	public YiaiWebJavaScript(Activity activity, View titleBarView) {
		this.mContxt = activity;
		this.titleBarView = titleBarView;
		try {
			// Any exception from creating or registering the API is only printed, so construction
			// always completes.
			api = WXAPIFactory.createWXAPI(mContxt, null);
			api.registerApp("WX_APP_ID_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 弹出登录界面,H5调app
	 */
	@JavascriptInterface
	public void goAppLogin(){
		// Login opens only when no user is logged in; request code 100 routes the answer back to
		// this Activity's result handling.
		if (!ApplicationContext.getInstance().getSpTools().ifLogin()) {
			LoginActivity.startForReusltAct(mContxt, 100);
		}
	}
	/**
	 * 提供用于Js回调终止Activity,H5调app
	 * @param isRefresh 是否刷新
	 */
	@JavascriptInterface
	public void closeWinView(boolean isRefresh) {
		// H5 calls arrive on the WebView's own thread; the toast and finish belong on the UI thread
		mContxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showTips(mContxt, "操作成功！");
				// The result is set before finish so it reaches the caller, with result code 100
				// and an Intent holding the isRefresh flag.
				mContxt.setResult(100,
						Tools.getBooleanIntent("isRefresh", isRefresh));
				mContxt.finish();
			}
		});
	}

	private IWXAPI api;
	/**
	 * 提供用于Js调用微信支付，H5调app
	 * @param order_num 订单id
	 * @param pay_type 购买类型
	 */
	@JavascriptInterface
	public void  weixinPay(final String order_num, final String pay_type) {
		// Toasts and the request's loading UI are shown from the UI thread; the catch turns any
		// failure into a toast.
		mContxt.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					chongzhi(api, order_num, pay_type);// 微信支付
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showTips(mContxt, "支付异常，请稍后重试！");
				}
			}
		});
	}

	/**
	 * 通过网络请求获取微信支付信息
	 * @param api 微信api
     */
	private void chongzhi(final IWXAPI api, String order_num, String pay_type) {
		Map<String, Object> map = ParamUtil.init();
		// The page's pay_type is sent as buy_type, while pay_type itself is fixed at "1".
		map.put("buy_type", pay_type);
		map.put("order_id", order_num);
		map.put("pay_type", "1");
		CallNet.callNetNohttp(ParamUtil.createMy(URLs.WXPAY_CREATE_ORDER_URL, map), new ConnectTask<WXPayInfo>(new TypeToken<WXPayInfo>() {
		}, mContxt) {

			@Override
			public void openLoading() {
				super.openLoading();
			}

			@Override
			public void closeLoading() {
				super.closeLoading();
			}

			@Override
			public void onSuccess(WXPayInfo data, int error_code, String error_msg) {
				super.closeLoading();
				// A null payload shows an error toast instead of reaching wxPay.
				if (data == null) {
					ToastUtil.showTips(mContxt, "支付异常，数据获取失败！");
				} else {
					wxPay(api, data);
				}
			}

			@Override
			public void onFailure(int error_code, String error_msg) {
				super.onFailure(error_code, error_msg);
			}
		});
	}

	/**
	 * 调用微信支付
	 */
	private void wxPay(IWXAPI api, WXPayInfo data) {
		try {
			PayReq req = new PayReq();
			req.appId = "WX_APP_ID_PLACEHOLDER";
			// Each payment field is copied from the server's response.
			req.partnerId = data.getMch_id();
			req.prepayId = data.getPrepay_id();
			req.nonceStr = data.getNonce_str();
			req.timeStamp = data.getTime();
			req.packageValue = data.getPackages();
			req.sign = data.getSign();
			req.extData = "";
			// The payment outcome arrives through the WeChat SDK, not here.
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showTips(mContxt, "支付异常，支付失败！");
		}
	}
}
