/*
 * Shows a picture scaled with FIT_CENTER and lets the user drag a crop box over it, then cuts that
 * area out of the bitmap. The crop box and the displayed image area are both kept in view
 * coordinates. updateRects recomputes the image area from the image matrix on every draw and
 * touch-down, and places a default box whenever the box is empty. resetCrop and onSizeChanged only
 * empty the box, so the new box appears on the next draw. ACTION_DOWN picks a touch mode;
 * ACTION_MOVE then shifts the box or resizes it from a corner, always inside the image area.
 */
package com.qr.yiai.cusview.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 图片裁剪控件：图片按 fitCenter 显示，上面有可拖动、可拉伸四角的裁剪框
 */
public class CropImageView extends ImageView {
    /**
     * 参考线：0 不显示，1 拖动时显示，2 一直显示
     */
    private int guidelines = 1;
    /**
     * Crop box ratio is aspectX / aspectY. The default box always uses it; corner drags use it
     * only when fixedAspectRatio is set.
     */
    private int aspectX = 1, aspectY = 1;
    private boolean fixedAspectRatio = false;

    /** 裁剪框与图片显示区域(View坐标) */
    private final RectF crop = new RectF();
    /**
     * Where the drawable actually appears after scaling and padding. It bounds moving and resizing
     * and is used for shading.
     */
    private final RectF imageRect = new RectF();

    /**
     * Chosen on ACTION_DOWN. NONE also means no gesture is active, which decides whether
     * guidelines mode 1 draws the grid.
     */
    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;
    private int touchMode = NONE;
    /**
     * Previous pointer position, so each ACTION_MOVE applies only the delta since the last event.
     */
    private float lastX, lastY;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    /**
     * Pixels per dp. It scales the strokes, the 24dp corner hit radius, the 16dp corner marks and
     * the 40dp minimum box size.
     */
    private final float density;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // updateRects and getCroppedImage read getImageMatrix, which follows this scale type.
        setScaleType(ScaleType.FIT_CENTER);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(3 * density);
        linePaint.setColor(0xAAFFFFFF);
        linePaint.setStrokeWidth(density / 2);
        shadePaint.setColor(0x99000000);
    }

    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * 裁剪框宽高比，下一次重新计算裁剪框时生效
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Emptying the box makes the next updateRects rebuild it with the new ratio.
        resetCrop();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCrop();
    }

    /**
     * 按宽度reqWidth缩小采样后加载图片文件
     */
    public void setImageForFilePath(String path, int reqWidth) {
        // The first decode only reads the image size; the second decodes pixels with the chosen
        // sample size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while the halved width still reaches reqWidth. For example, outWidth
        // 4000 and reqWidth 1000 go to 2 (2000) and then 4 (1000), and stop because 500 < 1000.
        // The decoded width is 1000.
        while (options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        setImageBitmap(BitmapFactory.decodeFile(path, options));
        resetCrop();
    }

    /**
     * 按裁剪框从原图中截取
     */
    public Bitmap getCroppedImage() {
        Drawable d = getDrawable();
        // Returns null without a bitmap drawable or a usable size. updateRects also creates the
        // default box if none exists yet.
        if (!(d instanceof BitmapDrawable) || !updateRects() || crop.isEmpty()) {
            return null;
        }
        Bitmap src = ((BitmapDrawable) d).getBitmap();
        RectF r = new RectF(crop);
        // The image matrix works in content coordinates, so padding is removed before inverting.
        r.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(r);
        // Intrinsic size can differ from the bitmap's pixel size, so sx and sy convert drawable
        // units to pixels. For example, a 1000 px wide bitmap with intrinsic width 500 gives sx =
        // 2.
        float sx = src.getWidth() / (float) d.getIntrinsicWidth();
        float sy = src.getHeight() / (float) d.getIntrinsicHeight();
        // Clamps the origin at 0 and the size to what remains of the bitmap, so rounding at the
        // image edge cannot run past it.
        int x = Math.max(0, Math.round(r.left * sx));
        int y = Math.max(0, Math.round(r.top * sy));
        int w = Math.min(src.getWidth() - x, Math.round(r.width() * sx));
        int h = Math.min(src.getHeight() - y, Math.round(r.height() * sy));
        if (w <= 0 || h <= 0) {
            return null;
        }
        return Bitmap.createBitmap(src, x, y, w, h);
    }

    private void resetCrop() {
        crop.setEmpty();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only empties the box; the new image area and default box are computed on the next draw.
        crop.setEmpty();
    }

    /**
     * 图片显示区域；裁剪框为空时取图片区域的80%(有比例时按比例)居中
     */
    private boolean updateRects() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return false;
        }
        imageRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's own bounds through the FIT_CENTER matrix, then shifts by padding
        // into view coordinates.
        getImageMatrix().mapRect(imageRect);
        imageRect.offset(getPaddingLeft(), getPaddingTop());
        if (crop.isEmpty()) {
            // The default box is 80% of the image area, cut down on one side to the ratio and
            // centred. For example, a 500x400 area with ratio 1 starts at 400x320; since 1.25 > 1
            // the width becomes 320, giving a centred 320x320 box.
            float w = imageRect.width() * 0.8f;
            float h = imageRect.height() * 0.8f;
            float ratio = aspectX / (float) aspectY;
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
            crop.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                    imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!updateRects()) {
            return;
        }
        // 裁剪框外部变暗
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, crop.top, shadePaint);
        // The top and bottom bands span the full image width. The left and right bands cover only
        // the height between crop.top and crop.bottom, so no area is shaded twice.
        canvas.drawRect(imageRect.left, crop.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, crop.top, crop.left, crop.bottom, shadePaint);
        canvas.drawRect(crop.right, crop.top, imageRect.right, crop.bottom, shadePaint);
        // Mode 2 always draws the grid and mode 1 only during a gesture. touchMode is set on
        // ACTION_DOWN and cleared on UP or CANCEL.
        if (guidelines == 2 || (guidelines == 1 && touchMode != NONE)) {
            float w3 = crop.width() / 3, h3 = crop.height() / 3;
            // Two vertical and two horizontal lines split the box into thirds.
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(crop.left + w3 * i, crop.top, crop.left + w3 * i, crop.bottom, linePaint);
                canvas.drawLine(crop.left, crop.top + h3 * i, crop.right, crop.top + h3 * i, linePaint);
            }
        }
        canvas.drawRect(crop, borderPaint);
        // Each corner mark is two 16dp strokes; the signs of dx and dy point them into the box.
        float c = 16 * density;
        drawCorner(canvas, crop.left, crop.top, c, c);
        drawCorner(canvas, crop.right, crop.top, -c, c);
        drawCorner(canvas, crop.left, crop.bottom, c, -c);
        drawCorner(canvas, crop.right, crop.bottom, -c, -c);
    }

    private void drawCorner(Canvas canvas, float x, float y, float dx, float dy) {
        canvas.drawLine(x, y, x + dx, y, cornerPaint);
        canvas.drawLine(x, y, x, y + dy, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshes the geometry before hit testing. Returning false for a touch that hits
                // nothing leaves the event to the parent.
                if (!updateRects()) {
                    return false;
                }
                touchMode = findTouchMode(x, y);
                if (touchMode == NONE) {
                    return false;
                }
                // Once a box gesture has begun, a scrolling parent cannot take the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    // Clamps the move so the box stays inside imageRect. For example, crop.left
                    // 50, imageRect.left 40 and a finger move of -20 give dx = max(-10, -20) =
                    // -10.
                    float dx = Math.max(imageRect.left - crop.left, Math.min(imageRect.right - crop.right, x - lastX));
                    float dy = Math.max(imageRect.top - crop.top, Math.min(imageRect.bottom - crop.bottom, y - lastY));
                    crop.offset(dx, dy);
                } else if (touchMode != NONE) {
                    resizeCrop(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int findTouchMode(float x, float y) {
        // Corners are tested in the order left-top, right-top, left-bottom, right-bottom, within
        // 24dp of each edge, so a corner can be grabbed slightly outside the box. Other points
        // inside the box move it; points outside are ignored.
        float r = 24 * density;
        boolean left = Math.abs(x - crop.left) < r, right = Math.abs(x - crop.right) < r;
        boolean top = Math.abs(y - crop.top) < r, bottom = Math.abs(y - crop.bottom) < r;
        if (left && top) return LEFT_TOP;
        if (right && top) return RIGHT_TOP;
        if (left && bottom) return LEFT_BOTTOM;
        if (right && bottom) return RIGHT_BOTTOM;
        return crop.contains(x, y) ? MOVE : NONE;
    }

    /**
     * 拖动角点：对角固定，宽高限制在图片内，固定比例时按比例收缩
     */
    private void resizeCrop(float x, float y) {
        boolean left = touchMode == LEFT_TOP || touchMode == LEFT_BOTTOM;
        boolean top = touchMode == LEFT_TOP || touchMode == RIGHT_TOP;
        // (ax, ay) is the corner opposite the dragged one; it stays fixed.
        float ax = left ? crop.right : crop.left;
        float ay = top ? crop.bottom : crop.top;
        float maxW = left ? ax - imageRect.left : imageRect.right - ax;
        float maxH = top ? ay - imageRect.top : imageRect.bottom - ay;
        float min = 40 * density;
        // The size is at least 40dp and at most the distance from the anchor to the image edge.
        // Math.min runs last, so the image edge wins over the minimum.
        float w = Math.min(maxW, Math.max(min, left ? ax - x : x - ax));
        float h = Math.min(maxH, Math.max(min, top ? ay - y : y - ay));
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            // With a fixed ratio the larger dimension is reduced, so the box only shrinks and
            // stays within the limits above. For example, ratio 1 with w 300 and h 200 gives w
            // 200.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        // Rebuilds the box from the anchor outward in the dragged direction.
        crop.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
    }
}
