/*
 * Clickable text span that draws in a fixed color and size without an underline, and forwards
 * clicks to an optional no-argument listener.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ClickableText extends ClickableSpan {
	//文字颜色
	private int color;
	//文字字体大小（像素）
	private int pxValTextSize;
	//上下文
	private Context context;
	//点击事件
	private TextOnClickListener listener;

	/**
	 * @param context
	 * @param color  文字颜色
	 * @param spValTextSize  文字大小/sp
	 * @param listener 点击事件
	 */
	public ClickableText(Context context, int color, int spValTextSize, TextOnClickListener listener) {
		this.context=context;
		this.color = color;
		// Converts sp to pixels with rounding: 15 sp at a scaled density of 1.5 gives 22.5, plus
		// 0.5 is 23.
		this.pxValTextSize=(int) (spValTextSize * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
		this.listener = listener;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// super runs first so the settings below replace its link color and underline.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(color);
		ds.setTextSize(pxValTextSize);
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick();
		}
	}

	/**
	 * 文字点击事件的管理类
	 */
	public interface TextOnClickListener {
		public void onClick();
	}
}
