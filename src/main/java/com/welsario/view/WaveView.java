/*
 * Draws a fake audio waveform from random samples. While recording, each onDraw refills the buffer
 * with one random sample per divider pixels and draws it as a white polyline around the vertical
 * centre. It then schedules the next frame about 66 ms later. Stop freezes the last wave and
 * returns its x length.
 */
package com.welsario.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welsario.utils.LogUtils;

import java.util.ArrayList;

/**
 * 自定义View，用于绘制随机生成的波纹图
 */
public class WaveView extends View {
	private final String TAG = "WaveView";
	private ArrayList<Short> inBuf;
	private Paint mPaint;
	private boolean isRecording = false;
	/**
	 * About 15 frames per second, in milliseconds.
	 */
	int draw_time = 1000 / 15;
	int divider = 4;
	public int rateY = 0;
	long c_time;
	
	public WaveView(Context context) {
		super(context);
		inBuf = new ArrayList<Short>();
		initPaint();
	}
	
	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inBuf = new ArrayList<Short>();
		initPaint();
	}

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inBuf = new ArrayList<Short>();
		initPaint();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setStrokeWidth(2f);
		mPaint.setAntiAlias(true);
	}
	public void Start() {
		isRecording = true;
		inBuf.clear();
		this.invalidate();
	}

	/**
	 * 停止绘制，直接返回计算出来的语音长度
	 * @return 波形图的长度
	 */
	public int Stop() {
		isRecording = false;
		LogUtils.e("停止绘制波纹图");
		// This is the x of the last sample. Example: width 400 with divider 4 holds 100 samples,
		// so it returns 396. An empty buffer returns -4.
		return (inBuf.size()-1)*divider;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			if (isRecording) {
				int len = getWidth() / divider;
				for (int i = 0; i < len; i++) {
					int temp = 0;
					int one = (int) (Math.random() * 20);
					one -= 10;
					temp = one ;
							
					one = (int) (Math.random() * 20);
					one -= 10;

					// Two random values in -10..9 are combined, the second shifted 8 bits left,
					// and the result is cut to a short.
					temp |= (one << 8);
					inBuf.add((short) temp);
				}
				ArrayList<Short> buf = new ArrayList<Short>();
				if (inBuf.size() != 0) {
					// Trimming to width/divider samples drops the old frame, since a full new
					// frame was just added.
					while (inBuf.size() > getWidth() / divider) {
						inBuf.remove(0);
					}
					buf = (ArrayList<Short>) inBuf.clone();
					SimpleDraw(buf, canvas);
					// The next frame is only scheduled while recording; when not recording, the
					// frozen buffer is drawn once.
					postInvalidateDelayed(draw_time);
				}
			} else {
				SimpleDraw(inBuf, canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("绘制波纹图出错");
		}
	}

	private void SimpleDraw(ArrayList<Short> buf, Canvas canvas) {
		//根据控件尺寸强制转换控件的高度
		int baseLine = getHeight() / 2;
		if (rateY == 0) {
			// The scale is computed only while rateY is 0, so later height changes keep the old
			// scale. Example: height 200 gives 250, so a sample of 1000 is drawn 16 px below the
			// centre.
			rateY = 50000 / getHeight();
		}
		canvas.drawColor(Color.TRANSPARENT);
		int pointx = 0;
		int starty;
		if (buf.size() > 0) {
			short iniY = buf.get(0);
			starty = baseLine + iniY * 4 / rateY;
		} else {
			starty = baseLine;
		}
		int x_len=(buf.size() - 1) * divider;
		mPaint.setColor(Color.parseColor("#363740"));
		// A grey baseline fills the area from the end of the wave to the right edge.
		canvas.drawLine(x_len, baseLine, getWidth(), baseLine, mPaint);
		mPaint.setColor(Color.WHITE);
		for (int i = 0; i < buf.size(); i++) {
			int y = baseLine + buf.get(i) * 4 / rateY;
			// For i = 0 this draws a flat piece from x = -divider to 0 at the first sample's
			// height.
			canvas.drawLine(pointx + (i - 1) * divider, starty, pointx + i
					* divider, y, mPaint);
			starty = y;
		}
		// Closes the wave with a vertical line from the last point back to the baseline.
		canvas.drawLine(x_len,starty,x_len,baseLine,mPaint);
	}

}
