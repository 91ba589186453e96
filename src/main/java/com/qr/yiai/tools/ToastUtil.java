/*
 * Shows short or long toasts with the custom common_tips layout. Every public overload funnels
 * into createTips, passing either literal text or a string resource id plus a duration code.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qr.yiai.R;

public class ToastUtil {

	public static void toast(Context mContext, String msg) {
		createTips(mContext, msg, 0, 0);
	}

	public static void toast(Context mContext, int strid) {
		createTips(mContext, "", strid, 0);
	}

	/**
	 * 调用toast显示时间很短
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showTips(Context mContext, String msg) {
		createTips(mContext, msg, 0, 0);
	}

	/**
	 * 调用toast显示时间很短
	 * 
	 * @param mContext
	 * @param msgId
	 */
	public static void showTips(Context mContext, int msgId) {
		createTips(mContext, "", msgId, 0);
	}

	/**
	 * 调用toast显示时间较长
	 * 
	 * @param mContext
	 * @param msg
	 */
	public static void showLongTips(Context mContext, String msg) {
		createTips(mContext, msg, 0, 1);
	}

	/**
	 * 调用toast显示时间较长
	 * 
	 * @param mContext
	 * @param msgId
	 */
	public static void showLongTips(Context mContext, int msgId) {
		createTips(mContext, "", msgId, 1);
	}

	/**
	 * A positive msgId takes priority over msg, so text overloads pass 0 and resource overloads
	 * pass ""; a null msg becomes an empty string. type 0 gives LENGTH_SHORT, any other value
	 * LENGTH_LONG, and a null Context shows nothing.
	 */
	private static void createTips(Context mContext, String msg, int msgId,
			int type) {
		if (mContext != null) {
			View commonTipsView = LayoutInflater.from(mContext).inflate(
					R.layout.common_tips, null);
			if (msgId > 0) {
				((TextView) commonTipsView.findViewById(R.id.common_tips_txt))
						.setText(msgId);
			} else {
				if (msg == null) {
					msg = "";
				}
				((TextView) commonTipsView.findViewById(R.id.common_tips_txt))
						.setText(msg);
			}

			// The custom view replaces the default toast text, so the message appears only through
			// common_tips_txt.
			Toast toast = new Toast(mContext);
			if (type == 0) {
				toast.setDuration(Toast.LENGTH_SHORT);
			} else {
				toast.setDuration(Toast.LENGTH_LONG);
			}
			toast.setView(commonTipsView);
			toast.show();
		}
	}

}
