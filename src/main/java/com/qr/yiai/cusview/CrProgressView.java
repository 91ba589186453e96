/*
 * Draws a round progress indicator: a filled outer disc, a smaller inner disc, and a stroked arc
 * that starts at the top. startProgress clamps the target to 0–100. Unless an animation is already
 * running, it then starts a thread that raises a value in steps every 10 ms and posts each step to
 * a handler. The handler stores the value in progress and redraws on the thread that created the
 * view. Colors and border width come from XML attributes.
 */
package com.qr.yiai.cusview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.qr.yiai.R;
import com.qr.yiai.tools.DensityUtils;

import java.lang.ref.WeakReference;

/**
 * 转圈进度
 * 
 */
public class CrProgressView extends View {
	/**
	 * These start as color resource ids. init resolves them as fallbacks and then replaces them
	 * with actual color values.
	 */
	private int mCircleColor = R.color.default_circle_color;
	private int mInnerColor = R.color.default_inner_color;
	private int mProgressColor = R.color.default_progress_color;
	/**
	 * The value here is in dp. init converts it, so after init it holds pixels.
	 */
	private float mProgressBorder = 4;//dp
	private boolean mProgressStyle = true;
	private Paint circleP, innerP, progressP;//大圆 ，小圆 ，进度
	/**
	 * The animation thread sets and clears this flag, and startProgress reads it on the caller's
	 * thread.
	 */
	private boolean isPregressing = false;//是否正在进行进度动画
	private float progress = 0;//当前动画进度
	private MyHandler handler = new MyHandler(this);//Handler
	private int progressValue;//设定的进度 0-100
	public CrProgressView(Context context) {
		super(context);
		init(null, 0);
	}

	public CrProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public CrProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}
	private void init(AttributeSet attrs, int defStyle) {
		// Each attribute falls back to the field's starting value, the border's taken as dp.
		final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CrProgressViewMain, defStyle, 0);
		mCircleColor  = a.getColor(R.styleable.CrProgressViewMain_crCircleColor, getResources().getColor(mCircleColor));
		mInnerColor = a.getColor(R.styleable.CrProgressViewMain_crInnerColor, getResources().getColor(mInnerColor));
		mProgressColor = a.getColor(R.styleable.CrProgressViewMain_crProgressColor, getResources().getColor(mProgressColor));
		mProgressBorder = a.getDimension(R.styleable.CrProgressViewMain_crProgressBorder, DensityUtils.dp2px(getContext(), mProgressBorder));
		mProgressStyle = a.getBoolean(R.styleable.CrProgressViewMain_crProgressStyle, mProgressStyle);
		
		circleP = new Paint();
		circleP.setColor(mCircleColor);
		circleP.setAntiAlias(true);

		innerP = new Paint();
		innerP.setColor(mInnerColor);
		innerP.setAntiAlias(true);
		
		progressP = new Paint();
		progressP.setColor(mProgressColor);
		progressP.setStrokeWidth(mProgressBorder);
		progressP.setAntiAlias(true);
		progressP.setStyle(Paint.Style.STROKE);
		progressP.setStrokeCap(Paint.Cap.ROUND);
		
		a.recycle();
	}
	
	public int getmCircleColor() {
		return mCircleColor;
	}

	public void setmCircleColor(int mCircleColor) {
		this.mCircleColor = mCircleColor;
		circleP.setColor(mCircleColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int l = getPaddingLeft() ;
		int t = getPaddingTop() ;
		int r = getPaddingRight() ;
		int b = getPaddingBottom() ;
		int cl = l  ;
		int ct = t  ;
		int cr = getWidth() - r ;
		int cb = getHeight() - b ;

		// The inner disc is inset by the border width, which leaves a ring of the outer color as
		// the progress track.
		int il = l + (int)(mProgressBorder) ;
		int it = t + (int)(mProgressBorder) ;
		int ir = cr - (int)(mProgressBorder) ;
		int ib = cb - (int)(mProgressBorder) ;
		
		// For a 100x100 view with no padding and an 8px border, the outer disc is 0..100 and the
		// inner is 8..92. The progress rect is 4..96, so an 8px stroke centred on it covers
		// exactly the ring between the two discs.
		int pl = (cl + il)/2 ;
		int pt = (ct + it)/2 ;
		int pr = (cr + ir)/2 ;
		int pb = (cb + ib)/2 ;
		
		RectF crf = new RectF(cl, ct, cr, cb) ; 
		drawCircle(circleP, crf, canvas) ;
		
		RectF irf = new RectF(il, it, ir, ib) ;
		drawCircle(innerP, irf, canvas) ;
		
		RectF prf = new RectF(pl, pt, pr, pb) ;
		drawProgress(progressP, prf, canvas,progress) ;
		
	}
	
	private void drawCircle(Paint circleP,RectF cRF,Canvas canvas){
		// useCenter true with a 360-degree sweep fills the whole oval, so a non-square view draws
		// ellipses.
		canvas.drawArc(cRF, 0, 360, true, circleP) ;
	}
	
	private void drawProgress(Paint circleP,RectF cRF,Canvas canvas,float progress){
		// The arc starts at -90 degrees, which is twelve o'clock, and sweeps 3.6 degrees per unit.
		// Progress 50 draws 180 degrees, and 100 draws a full circle.
		canvas.drawArc(cRF, -90 + 0, 36*progress/10, false, circleP) ;
	}
	
	public void startProgress(int progressValue){
		setProgress(progressValue) ;
		// If an animation is already running, only the target changes. The running loop checks
		// against the new target but keeps its original step size.
		if( !isPregressing ){
			startProgressThread();
		}
	}
	
	public void setProgress(int progressValue){
		if(progressValue > 100){
			progressValue = 100 ;
		}
		if(progressValue < 0){
			progressValue = 0 ;
		}
		this.progressValue = progressValue ;
	}
	
	private void startProgressThread(){
		new Thread(){
			@Override
			public void run() {
				float p = 0 ;
				// The step is 2% of the target, so about 50 steps are posted. For a target of 60
				// the step is 1.2, which reaches 60 in roughly half a second. A target of 0 posts
				// nothing and leaves the last drawn progress on screen.
				float inc = progressValue * 0.02f ;
				super.run();
				while( p < progressValue ){
					isPregressing = true ;
					p = p + inc ;
					try {
						Thread.sleep(10);
						handler.obtainMessage(0,p).sendToTarget() ;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				isPregressing = false ;
			}
		}.start();
	}
	
	public boolean isPregressing(){
		return isPregressing ;
	}
	
	/**
	 * The handler is static and holds a weak reference, so pending messages do not keep the view
	 * alive. It is created on the view's thread and delivers values there, which is the thread
	 * invalidate expects.
	 */
	private static class MyHandler extends Handler {
		WeakReference<CrProgressView> view ;
		public MyHandler(CrProgressView cView){
			super();
			this.view = new WeakReference<CrProgressView>(cView);
		}
		@Override
		public void handleMessage(Message msg) {
			CrProgressView theView = view.get() ;
			if (theView == null) {
				return;
			}
			switch(msg.what){
			case 0 :
				// obj is the Float boxed from p by the animation thread.
				theView.progress = (Float) msg.obj ;
				theView.invalidate();
				break ;
			}
		}
	}
	
}
