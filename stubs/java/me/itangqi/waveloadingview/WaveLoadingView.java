/* Stand-in for the WaveLoadingView library's me.itangqi.waveloadingview.WaveLoadingView: a water level (progress %) drawn as a moving sine wave inside a circle or square (not the real library). */
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    /**
     * Only these two shapes exist in this stub; the library's enum also offers triangle and
     * rectangle shapes.
     */
    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType shapeType = ShapeType.CIRCLE;
    private int progressValue = 50;
    private float borderWidth = 0;
    /** 振幅，占高度的千分比 */
    private int amplitudeRatio = 50;
    private int borderColor = Color.WHITE;
    private int waveColor = Color.BLUE;
    private long animDuration = 2000;

    /** 波形水平偏移(0-1个波长) */
    private float waveShift = 0;
    private ValueAnimator animator;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    /**
     * attrs reaches only View here. The wave attributes that the library reads from XML in its
     * constructor are not read, so a view inflated from a layout starts at the field defaults
     * until the setters are called.
     */
    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * @param progressValue 水位 0-100
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setAmplitudeRatio(int amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    public void setWaveColor(int waveColor) {
        this.waveColor = waveColor;
        invalidate();
    }

    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
        if (animator != null) {
            animator.setDuration(animDuration);
        }
    }

    public void startAnimation() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    waveShift = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        animator.setDuration(animDuration);
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void pauseAnimation() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void resumeAnimation() {
        if (animator != null) {
            animator.resume();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void endAnimation() {
        if (animator != null) {
            animator.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    /**
     * No title text is drawn here, unlike the library, which can draw top, centre and bottom
     * titles over the wave.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float size = Math.min(w, h);
        float left = (w - size) / 2, top = (h - size) / 2;
        clipPath.reset();
        if (shapeType == ShapeType.CIRCLE) {
            clipPath.addCircle(w / 2, h / 2, size / 2 - borderWidth / 2, Path.Direction.CW);
        } else {
            clipPath.addRect(left + borderWidth / 2, top + borderWidth / 2,
                    left + size - borderWidth / 2, top + size - borderWidth / 2, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(clipPath);
        float level = top + size * (100 - progressValue) / 100f;
        float amplitude = size * amplitudeRatio / 1000f;
        // 后层浅色波与前层波错开半个波长
        wavePaint.setColor(waveColor);
        wavePaint.setAlpha(100);
        drawWave(canvas, left, size, level, amplitude, waveShift + 0.5f);
        wavePaint.setAlpha(255);
        drawWave(canvas, left, size, level, amplitude, waveShift);
        canvas.restore();
        if (borderWidth > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            canvas.drawPath(clipPath, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, float left, float size, float level, float amplitude, float shift) {
        wavePath.reset();
        wavePath.moveTo(left, level);
        for (float x = 0; x <= size; x += 4) {
            double angle = 2 * Math.PI * (x / size + shift);
            wavePath.lineTo(left + x, level + amplitude * (float) Math.sin(angle));
        }
        wavePath.lineTo(left + size, getHeight());
        wavePath.lineTo(left, getHeight());
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);
    }
}
