/*
 * A clickable text span that draws its text without an underline, in a fixed color and size, and
 * forwards clicks to an optional no-argument listener.
 */
package com.qr.yiai.tools.snackbar;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qr.yiai.tools.DensityUtils;

public class ClickableText extends ClickableSpan {
    private Context context;
    private int color;
    private int pxValTextSize;
    private TextOnClickListener listener;

    public ClickableText(Context context, int color, int spValTextSize, TextOnClickListener listener) {
        this.context = context;
        this.color = color;
        // The size is converted once with DensityUtils.dp2px and reused on every redraw, where it
        // is applied as a pixel size.
        this.pxValTextSize = DensityUtils.dp2px(context, spValTextSize);
        this.listener = listener;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super runs first so the underline, color and size set below replace the defaults that
        // ClickableSpan applies.
        super.updateDrawState(ds);
        //是否显示下划线
        ds.setUnderlineText(false);
        //设置绘制的颜色
        ds.setColor(color);
        //设置绘制的字体大小
        ds.setTextSize(pxValTextSize);
    }

    @Override
    public void onClick(View widget) {
        // A null listener turns the click into a no-op.
        if(listener!=null){
            listener.onClick();
        }
    }


    public interface TextOnClickListener {
        void onClick();
    }
}
