/*
 * A TextSwitcher whose child TextViews are built from styled attributes (text, colour, pixel size
 * and fake bold). After previous() is called, it swaps text by sliding the old line up and out
 * while the new one rises from below. The constructor reads the attributes into fields before
 * init, because setFactory calls makeView at once and makeView reads those fields.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.qr.yiai.R;

public class VerticalScrollOnceTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private Context mContext;
    private String mText;
    private int mColor;
    private boolean mBlod;
    private Animation anim_in;
    private Animation anim_out;
    private int mSize;

    public VerticalScrollOnceTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollOnceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size default of 14 is in pixels, because makeView applies it as px.
        TypedArray typedArray =  context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        // With no attrs, as from the one-argument constructor, getString returns null and the
        // other reads fall back to their defaults.
        this.mText = typedArray.getString(R.styleable.MyTextView_mtvText);
        this.mColor = typedArray.getColor(R.styleable.MyTextView_mtvColor,getResources().getColor(R.color.gray));
        this.mSize = (int) typedArray.getDimension(R.styleable.MyTextView_mtvSize , 14);
        this.mBlod = typedArray.getBoolean(R.styleable.MyTextView_mtvBold,false);
        typedArray.recycle();
        this.mContext = context;
        init();
    }
    private void init()
    {
        setFactory(this);
        //向上滚动
        anim_in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // anim_in moves the incoming view from one height below into place. anim_out moves the
        // outgoing view from its place up by one full height. With fillAfter false, each view
        // ends at its layout position.
        anim_in.setDuration(300);
        anim_in.setInterpolator(new AccelerateInterpolator());
        anim_in.setFillAfter(false);
        anim_in.setRepeatCount(0);

        anim_out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        anim_out.setDuration(300);
        anim_out.setInterpolator(new AccelerateInterpolator());
        anim_out.setFillAfter(false);
        anim_out.setRepeatCount(0);
    }
    /**
     * Each view starts with the same mText, centred and limited to one line. The size is set in
     * pixels, so the value read from the attribute is used unchanged.
     */
    @Override
    public View makeView() {
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mSize);
        TextPaint tp = tv.getPaint();
        tp.setFakeBoldText(mBlod);
        tv.setText(mText);
        tv.setTextColor(mColor);
        tv.setMaxLines(1);
        return tv;
    }
    /**
     * Only installs the up-scroll animations, skipping any already set. TextSwitcher plays them on
     * its next switch, for example through setText.
     */
    public void previous()
    {
        //向上滚动.
        if (getInAnimation() != anim_in) {
            setInAnimation(anim_in);
        }

        if (getOutAnimation() != anim_out) {
            setOutAnimation(anim_out);
        }
    }
}
