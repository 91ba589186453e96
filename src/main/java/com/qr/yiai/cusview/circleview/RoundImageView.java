package com.qr.yiai.cusview.circleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qr.yiai.R;
import com.qr.yiai.tools.DensityUtils;

/**
 * Draws its drawable clipped to a circle or rounded rectangle. onDraw casts the drawable, so only
 * BitmapDrawable content can be shown.
 */
public class RoundImageView extends ImageView {

    //圆角Radius
    private float mRadius;

    private final float RADIUS_DEFAULT;

    //圆形或圆角类型
    private int type;

    /**
     * 圆形
     */
    public static final int TYPE_CIRCLE = 0;

    /**
     * 圆角
     */
    public static final int TYPE_ROUND = 1;

    public RoundImageView(Context context) {
        super(context, null);
        // The default radius is 8dp converted to pixels. This constructor leaves mRadius at 0 and
        // type at 0 (TYPE_CIRCLE) until the setters are called.
        RADIUS_DEFAULT = DensityUtils.dp2px(context, 8);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RADIUS_DEFAULT = DensityUtils.dp2px(context, 8);
        //通过自定义属性获取圆角大小
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // The defaults are 8dp and TYPE_ROUND.
        mRadius = typedArray.getDimensionPixelSize(R.styleable.RoundImageView_riBorderRadius, (int) RADIUS_DEFAULT);
        type = typedArray.getInt(R.styleable.RoundImageView_riType, TYPE_ROUND);
        // 释放资源
        typedArray.recycle();
    }

    /**
     * super.onDraw is not called, so the clipped copy replaces ImageView's own drawing. The whole
     * bitmap is stretched to the view size.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //获取到所给的图像
        BitmapDrawable bd = (BitmapDrawable) getDrawable();
        if (bd == null) {
            return;
        }
        // Bitmap.createBitmap throws for a zero width or height, so drawing waits until the view
        // is laid out.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        //获取bitmap并得到圆角bitmap
        // A new view-sized ARGB_8888 bitmap is allocated on every draw.
        Bitmap bitmap = createRoundImage(bd.getBitmap(), getWidth(), getHeight());
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /**
     * 设置圆角类型
     *
     * @param type TYPE_CIRCLE 或 TYPE_ROUND
     */
    public void setRoundType(int type) {
        // Does not invalidate; the new type applies on the next draw.
        this.type = type;
    }

    /**
     * 设置圆角弧度
     *
     * @param radius 圆角弧度
     */
    public void setCornerRadius(float radius) {
        // Does not invalidate; the new radius applies on the next draw.
        mRadius = radius;
    }

    /**
     * 获取圆角的bitmap
     */
    private Bitmap createRoundImage(Bitmap source, int w, int h) {
        Paint paint = new Paint();
        Bitmap target = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        // The source rect covers the whole bitmap and the destination covers the whole target, so
        // the image is scaled to w×h regardless of aspect ratio.
        Rect targetRect = new Rect(0, 0, w, h);
        //设置抗锯齿
        paint.setAntiAlias(true);
        //对位图进行滤波处理
        paint.setFilterBitmap(true);
        //设置是否使用抖动效果
        paint.setDither(true);
        // Clears the target to transparent, so pixels outside the shape stay see-through after
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        //判断圆角的样式
        if (type == TYPE_ROUND) {
            //画出圆角
            canvas.drawRoundRect(new RectF(targetRect), mRadius, mRadius, paint);
        } else {
            canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, paint);
        }
        //只保留图片与上面形状重叠的部分
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //画出上面设置的bitmap
        canvas.drawBitmap(source, rect, targetRect, paint);
        if (source != null && !source.isRecycled()) {
        }
        return target;
    }

    /** The drawable dropped at detach, set again when the view is attached again. */
    private Drawable detachedDrawable;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // An image set while detached wins over the one kept.
        if (getDrawable() == null) {
            this.setImageDrawable(detachedDrawable);
        }
        detachedDrawable = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the drawable reference on detach and keeps it for onAttachedToWindow, so a
        // reattached view draws its image again.
        detachedDrawable = getDrawable();
        this.setImageDrawable(null);
    }
}
