/*
 * A loading dialog whose back-key behaviour is chosen per call. The show variants store
 * isCanClosed, and the overridden show() applies it as cancelable just before the dialog appears.
 * Exceptions from showing or dismissing are printed instead of thrown.
 */
package com.qr.yiai.cusview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qr.yiai.R;

/**
 * 通用加载框
 * <p/>
 *
 */
public class CommonLoadingDialog extends Dialog {

	/**
	 * Starts true, so a plain show() before any other call can be closed with the back key.
	 */
	private boolean isCanClosed=true;
	private TextView loadingTxt;

	public CommonLoadingDialog(Context context) {
		super(context, R.style.common_loading_dialog_style);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_loading);
		loadingTxt= (TextView) findViewById(R.id.common_loading_tip_txt);
		// Touches outside never close the dialog. Only the back key can, and only while it is
		// cancelable.
		setCanceledOnTouchOutside(false);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayout);
		// An alpha of 0xd2, which is 210 out of 255, leaves the background about 82% opaque.
		linearLayout.getBackground().setAlpha(0xd2);
	}

	/***
	 * 显示可以通过返回键关闭的加载框
	 */
	public void showCanClosed() {
		this.isCanClosed=true;
		show();
	}
	/***
	 * 显示可以通过返回键关闭的加载框
	 */
	public void showCanClosed(int resid) {
		this.isCanClosed=true;
		show();
		try {
			// loadingTxt is looked up in onCreate, which runs on the first show, so the text is
			// set after show().
			loadingTxt.setText(resid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 显示不可以通过返回键关闭的加载框
	 */
	public void show(int resid) {
		this.isCanClosed=false;
		show();
		try {
			loadingTxt.setText(resid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoading() {
		this.isCanClosed = false;
		show();
	}

	/***
	 * 按当前设置决定能否通过返回键关闭
	 */
	@Override
	public void show() {
		try {
			setCancelable(isCanClosed);
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
