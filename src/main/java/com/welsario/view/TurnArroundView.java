/*
 * Draws a circular loading spinner: a full ring plus a 90° arc that chases around it, grows and
 * shrinks as it passes the top. onMeasure forces a square, and onSizeChanged fits the ring into
 * that square and styles the paints. spin() starts a background SpinThread that advances the
 * shared angelOrange by 3° every spinSpeed ms and asks for a redraw each step. The thread stops
 * when stopSpinning() is called or when the timeout passed to spin() runs out, which also calls
 * UIUtils.dismissWheelDialogSafe().
 */
package com.welsario.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.welsario.utils.LogUtils;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 带进度条的转圈view
 */
public class TurnArroundView extends View {
	private final String TAG = "TurnArroundView";
	private final int SPIN =17 ;
	private Context mContext;
	private int layout_width, layout_height;
	private int fullRadius = 10;
	private int circleRadius = 10;
	private int barWidth = 20;
	private int rimWidth = 20;
	private float textSize = 20f;
	private int mViewCenter = 0;
	private int paddingTop = 5;
	private int paddingBottom = 5;
	private int paddingLeft = 5;
	private int paddingRight = 5;
	private int barColor = 0xAA000000;
	private int rimColor = 0xAADDDDDD;
	private int textColor = 0xFF000000;
	private Paint whitePaint  = new Paint();
	private Paint orangePaint = new Paint();
	private Paint textPaint   = new Paint();
	private RectF  rectBounds = new RectF();
	/**
	 * Delay between frames in milliseconds; every frame adds 3° to angelOrange.
	 */
	private int    spinSpeed  = 10; //每一帧之间的间隔（毫秒）
	private float  ROUNDLENGTH = 90;
	private SpinThread mSpinThread ;
	private float swapedAngel =ROUNDLENGTH;
	/**
	 * Arc phase in degrees, written by SpinThread and read by onDraw; it is kept in 0..450 so that
	 * one cycle is 150 steps.
	 */
	private float angelOrange = 0;

	public TurnArroundView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		// The first two dimensions in parseAttributes come from this typed array; the colours come
		// from fixed resources.
		parseAttributes(context.obtainStyledAttributes(attrs,
				R.styleable.ModelDialogRoundProgressBar));
	}

	public TurnArroundView(Context context) {
		this(context, null);
		mContext=context;
	}
	
	public TurnArroundView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
		parseAttributes(context.obtainStyledAttributes(attrs,
				R.styleable.ModelDialogRoundProgressBar));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int xpad = (getPaddingLeft() + getPaddingRight());
		int ypad = (getPaddingTop() + getPaddingBottom());
		int widthWithoutPadding = width - xpad;
		int heigthWithoutPadding = height - ypad;
		int size = 0;
		// Keeps the smaller padded side so the ring fits. Example: 300x200 with 10 px padding on
		// each side gives 280 vs 180, so size 180 and a 200x200 view.
		if (widthWithoutPadding > heigthWithoutPadding) {
			size = heigthWithoutPadding;
		} else {
			size = widthWithoutPadding;
		}
		setMeasuredDimension(size + xpad, size + ypad);
	}

	@Override
	protected void onSizeChanged(int newWidth, int newHeight, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
		layout_width = newWidth;
		layout_height = newHeight;
		// Bounds must be set before invalidate, because onDraw uses rectBounds, fullRadius and
		// mViewCenter.
		setupBounds();
		setupPaints();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// mViewCenter is used for both x and y, which is the real centre only when the view is
		// square.
		canvas.drawCircle(mViewCenter, mViewCenter, fullRadius, whitePaint);
		// Adding 3 per step reaches exactly 450, so the wrap lands on 0 and the animation repeats
		// smoothly.
		angelOrange %=450;
		if (angelOrange >= 0 && angelOrange <= 180) {   //1象限，保证原方块方法
			swapedAngel = ROUNDLENGTH;			
		} else if (angelOrange > 180 && angelOrange <= 270) {//2象限，保证随着原来的增加，扇形的终点在四象限往左走
			swapedAngel = 270 - angelOrange;
		} else if (angelOrange > 270 && angelOrange <= 360) {  //3象限，保证扇形的终点在四象限外侧往三象限走
			swapedAngel = angelOrange - 270;
		} else {  // 360-450,保证扇形的终点在四象限上方
			swapedAngel = ROUNDLENGTH;
		}
		// Each branch ends where the next one starts (Android angles go clockwise from 3 o'clock).
		// For 0..180 the arc sweeps 90 from angelOrange. For 180..270 its end stays at -90 (top)
		// and it shrinks from 90 to 0. For 270..360 it grows clockwise from -90. For 360..450 it
		// rotates from start 270 to 360, which equals the 0 case.
		if(180<angelOrange && angelOrange<=270){
			canvas.drawArc(rectBounds, angelOrange-360, swapedAngel, false,orangePaint);
		}else if(270<angelOrange && angelOrange<=360) { //270-360
			canvas.drawArc(rectBounds, -90, swapedAngel, false,orangePaint);
		}else if(360<angelOrange && angelOrange<=450){
			canvas.drawArc(rectBounds, angelOrange-ROUNDLENGTH, ROUNDLENGTH, false,orangePaint);
		}else {//0-180
			canvas.drawArc(rectBounds, angelOrange,ROUNDLENGTH, false,orangePaint);
		}
	}
	
	
	/**
	 * 开始转圈
	 */
	public void spin(int sec){
		// A Thread can only be started once, so a new one is made when none exists or the last one
		// has finished.
		if (mSpinThread == null || !mSpinThread.isAlive()) {
			mSpinThread = new SpinThread(sec);
		}
		// isRun is only true after start(), so this guard keeps a running thread from being
		// started twice, which would throw IllegalThreadStateException.
		if (!mSpinThread.isRun) {
			mSpinThread.start();
		}
	}
	/**
	 * 停止转圈
	 */
	public void stopSpinning(){
		if (mSpinThread != null) {
			mSpinThread.stopSpin();
			mSpinThread=null;
		}
	}
	private class SpinThread extends Thread {
		private boolean isRun = false;
		private Timer mTimer = null;
		private int timeOut;
		public SpinThread(int sec) {
			// Example: sec 5 gives a 5000 ms timeout.
			timeOut = sec*1000;
		}

		public synchronized void stopSpin(){
			isRun = false;
			if (mTimer != null) {
				mTimer.cancel();
			}
			LogUtils.d("## 手动掉起停止转圈，并且关闭计时器。");
		}
		
		@Override
		public synchronized void start() {
			isRun = true;
			super.start();
		}

		@Override
		public void run() {
			// This shares the lock with stopSpin. A stop that lands between start() and this point
			// makes run() exit before a Timer is made, and a later stop can see mTimer.
			synchronized (this) {
				if (!isRun) {
					return;
				}
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						LogUtils.d("## 計時時間到");
						// Clearing isRun ends the loop below after its current sleep.
						isRun = false;
						UIUtils.dismissWheelDialogSafe();
						mTimer.cancel();
					}
				}, timeOut);
			}
			while (isRun) {
				angelOrange = angelOrange + 3;
				// postInvalidate is needed because this is a worker thread; onDraw runs on the UI
				// thread.
				postInvalidate();
				try {
					Thread.sleep(spinSpeed);
				} catch (InterruptedException e) {
				}
			}
		}
	}
	
	private void setupPaints() {
		// whitePaint draws the full background ring using bar settings. orangePaint draws the
		// moving arc using rim settings.
		whitePaint.setColor(barColor);
		whitePaint.setAntiAlias(true);
		whitePaint.setStyle(Paint.Style.STROKE);
		whitePaint.setStrokeWidth(barWidth);
		
		orangePaint.setColor(rimColor);
		orangePaint.setAntiAlias(true);
		orangePaint.setStyle(Paint.Style.STROKE);
		orangePaint.setStrokeWidth(rimWidth);
		
		textPaint.setColor(textColor);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
	}

	private void setupBounds() {
		int minValue = Math.min(layout_width, layout_height);
		// Any extra length on the longer side is split evenly into the padding, which centres the
		// square. Example: 200x300 gives yOffset 100, so 50 px is added at the top and at the
		// bottom.
		int xOffset = layout_width - minValue;
		int yOffset = layout_height - minValue;
		paddingTop = (this.getPaddingTop() + (yOffset / 2));
		paddingBottom = (this.getPaddingBottom() + (yOffset / 2));
		paddingLeft = (this.getPaddingLeft() + (xOffset / 2));
		paddingRight = (this.getPaddingRight() + (xOffset / 2));

		int width = getWidth();
		int height = getHeight();

		// The bounds are inset by half the stroke width, so the arc's stroke stays inside the
		// view.
		rectBounds = new RectF(paddingLeft + rimWidth / 2.0f, paddingTop
				+ rimWidth / 2.0f, width - paddingRight - rimWidth / 2.0f,
				height - paddingBottom - rimWidth / 2.0f);

		fullRadius = ((width - paddingRight - paddingLeft) - (barWidth)) / 2;
		circleRadius = (fullRadius - barWidth) + 1;

		mViewCenter = (int) width / 2;
	}

	private void parseAttributes(TypedArray attrs) {
		// Both widths read the same attribute index, with a fallback of 2.
		barWidth = (int) attrs.getDimension(2, 2);
		rimWidth = (int) attrs.getDimension(2, 2);
		spinSpeed=10;
		rimColor = getResources().getColor(R.color.redOrange);
		barColor = getResources().getColor(R.color.white);
		attrs.recycle();
	}

	public void setBarColor(int barColor) {
		this.barColor = barColor;
		// These setters change the paint for the next draw, but they do not recompute rectBounds.
		// onSizeChanged re-applies the fields through setupPaints.
		if (whitePaint != null) {
			whitePaint.setColor(this.barColor);
		}
	}

	public void setBarWidth(int barWidth) {
		this.barWidth = barWidth;
		if (whitePaint != null) {
			whitePaint.setStrokeWidth(this.barWidth);
		}
	}

	public void setRimColor(int rimColor) {
		this.rimColor = rimColor;
		if (orangePaint != null) {
			orangePaint.setColor(this.rimColor);
		}
	}

	public void setRimWidth(int rimWidth) {
		this.rimWidth = rimWidth;
		if (orangePaint != null) {
			orangePaint.setStrokeWidth(this.rimWidth);
		}
	}
	/**
	 * 设置快慢
	 * @param spinSpeed 1-6  1速度最慢，6速度最快
	 */
	public void setSpinSpeed(int spinSpeed) {
		// Values outside 1..6 leave the current delay unchanged. Example: 6 gives 5 ms per 3°, so
		// one 150-step cycle takes about 0.75 s of sleeping.
		switch (spinSpeed) {
		case 1:
			 this.spinSpeed = 30;
			break;
		case 2:
			 this.spinSpeed = 25;
			break;
		case 3:
			 this.spinSpeed = 20;
			break;
		case 4:
			 this.spinSpeed = 15;
			break;
		case 5:
			 this.spinSpeed = 10;
			break;
		case 6:
			 this.spinSpeed = 5;
			break;
		}
	}
	
}
