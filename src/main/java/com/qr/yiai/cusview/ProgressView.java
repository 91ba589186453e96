/*
 * Draws a rounded progress bar that fills from the left, with a number drawn just past its end,
 * and animates the fill up to a new target. setProgress clamps the target and starts initTimer
 * only when the target is above the current progress. A ValueAnimator then blends the fill colour
 * towards a colour picked for the target, and its update listener turns each animated colour back
 * into a progress value and redraws. onDraw reports the current progress to an optional listener
 * on every draw.
 */
package com.qr.yiai.cusview;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.qr.yiai.tools.CaculateColorUtil;

public class ProgressView extends View {

    private Paint mPaintCurrent, mPaintTv;

    /**
     * progress is the value drawn now and changes only through the animator. progressTarget is the
     * clamped value last passed to setProgress.
     */
    private int progress     = 0;
    private int progressTarget     = 0;
    /**
     * Duration in ms of a full run from 0 to 100; shorter steps get a proportional share.
     */
    private int animTime = 2000;

    private final int COLOR2 = Color.parseColor("#ff0000");

    private int colorCurrent = COLOR2;

    /**
     * Number drawn after the bar; it is shown as given and is not tied to progress.
     */
    private int num = 0;
    ProgressViewListener progressViewListener;

    public void setListener(ProgressViewListener progressViewListener) {
        this.progressViewListener = progressViewListener;
    }

    interface ProgressViewListener{
        void getProgress(int progress);
    }

    private ValueAnimator valueAnimator;
    private final int START = 0xFFAADEFA;//起始色
    private final int END = 0xFF054B95;//结束色

    /**
     * startColor is the colour of progress 0; endColor is recomputed for each target in initTimer.
     */
    private int startColor = START;
    private int endColor = END;

    public ProgressView(Context context){
        this(context,null);
    }
    public ProgressView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        initPaint();
    }

    private void initPaint(){

        mPaintCurrent = new Paint();
        mPaintCurrent.setColor(colorCurrent);

        mPaintTv = new Paint();
        mPaintTv.setColor(Color.parseColor("#999999"));

    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        // The fill width leaves 100 px on the right for the number and uses int arithmetic; for
        // example, width 500 and progress 40 gives 400 * 40 / 100 = 160 px. A corner radius of
        // half the height rounds the ends fully.
        RectF rect2 = new RectF( 0,0, (width-100)*progress/100, height);
        canvas.drawRoundRect(rect2, height/2, height/2, mPaintCurrent);

        mPaintTv.setTextSize(height);
        // The text is as tall as the view and starts 15 px past the end of the fill.
        canvas.drawText(num + "", rect2.right + 15,height - mPaintTv.descent()/2, mPaintTv);

        if(null !=progressViewListener){
            progressViewListener.getProgress(progress);//不停更新过去的进度值
        }
    }

    public void setProgress(int progress, int num){

        if(progress >= 100)
            progress =100;
        if(progress <= 0)
            progress =0;
        this.num = num;
        // 先赋值进度再执行相关操作，相关操作里可能会用到这个进度值
        this.progressTarget=progress;

        // A lower or equal target starts no animation and leaves the drawn progress where it is.
        if(progressTarget > this.progress){// 设置当前进度数比原进度大时才会进入动画显示新进度
            initTimer();
        }
    }
    public int getProgress() {
        return progress;
    }
    public void setcolorCurrent(int colorCurrent) {
        this.colorCurrent = colorCurrent;
        // Any later animation frame sets the paint colour again and replaces this one.
        mPaintCurrent.setColor(colorCurrent);
        invalidate(); // 需要重新绘制
    }

    //初始化动画及相关动画数据
    private void initTimer(){

        // For example, going from 20 to 70 gives 2000 * 50 / 100 = 1000 ms.
        int time = animTime * (progressTarget - progress) / 100; //计算动画时间
        //经过百分比计算得到结束色
        endColor = CaculateColorUtil.caculateColor(startColor, END, progressTarget / 100f);
        // progressTarget is never 0, since initTimer is only reached when progressTarget exceeds
        // progress. rate is colour-int units per progress point, startColor being progress 0. The
        // update listener divides the animated value's offset from startColor by it to recover
        // progress.
        rate = (double) (endColor - startColor) / progressTarget;
        if(valueAnimator == null) {
            valueAnimator = ValueAnimator.ofInt(startColor, endColor);
            valueAnimator.setInterpolator(new LinearInterpolator());
        }
        //动画未在播放时设置Evaluator
        if(!valueAnimator.isRunning()){
            valueAnimator.setEvaluator(new ArgbEvaluator());
            valueAnimator.setDuration(time);
            //监听动画过程，回调该方法，实现UI的更新
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Once the drawn progress reaches the target, or setProgress lowers the target
                    // mid-run, the next frame cancels the animator.
                    if (progressTarget > ProgressView.this.progress) {
                        // Only frames that change the whole-number progress update the colour and
                        // repaint.
                        if(ProgressView.this.progress != (int)(((int)(animation.getAnimatedValue()) - startColor)/rate)){
                            ProgressView.this.progress = (int)(((int)(animation.getAnimatedValue()) - startColor)/rate);
                            //正在改变的颜色
                            mPaintCurrent.setColor((int)animation.getAnimatedValue());
                            ProgressView.this.invalidate();
                        }
                    }else{
                        valueAnimator.cancel();
                    }
                }
            });
        }
        // The animation runs from the colour of the current progress to the target's colour.
        valueAnimator.setIntValues(CaculateColorUtil.caculateColor(startColor, END, progress / 100f), endColor);
        valueAnimator.start();
    }
    private double rate = 0;
}
