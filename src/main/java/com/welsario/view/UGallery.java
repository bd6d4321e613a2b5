/*
 * A Gallery that moves by exactly one item per fling and can advance itself. A fling becomes a
 * single D-pad left or right key press. startSlide schedules a message on mTimeerHandler that
 * presses right every 3 s while at least two items exist and the view is on screen. Each selection
 * change is sent to an optional external handler as a message with what = PUT_FLAG and obj = the
 * position. mHandler lets outside code trigger a step left (arg1 1) or right (arg1 2).
 */
package com.welsario.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.welsario.utils.LogUtils;

public class UGallery extends Gallery implements  AdapterView.OnItemSelectedListener {
	private final String TAG = "UGallery";
	private boolean isAutoSlide=false;
	private Handler changePointHandler;
	private int PUT_FLAG = 4097;
	//滑动时间触发
	private final Handler mTimeerHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			//view 不可见，取消发送
			if (!isShownOnScreen()) {
				// While hidden, the timer re-checks every 4 s instead of stopping, so sliding
				// resumes when the view comes back.
				resetTimer();
				return ;
			}
			// With fewer than two items no message is re-posted, so auto-slide stops until
			// resetTimer or a new startSlide after stopSlide.
			if (getAdapter().getCount() >= 2) {
				UGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				mTimeerHandler.sendEmptyMessageDelayed(0, 3000);
			} else {
				//只有一张或者没有，取消接下的消息，回收handler
				return;
			}
		}
	}; 
	/**
	 * 直接从外面调用左右切换
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				UGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
			} else if (msg.arg1 == 2) {
				UGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
			}
		}
	};
	
	public UGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnItemSelectedListener(this);
		this.setSoundEffectsEnabled(false);
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moved right, which shows the previous item.
		return e2.getX() > e1.getX();
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (isScrollingLeft(e1, e2)) {
			UGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			UGallery.this.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		
		// After a manual fling, the next automatic step is pushed back to 4 s from now.
		if (isAutoSlide) {
			//如果正在播放，优先播放手动滑动的item,并且重置计时器
			resetTimer();
		}
		return true;
	}

	
	private void sendPointMessage(int arg1) {
		if (changePointHandler!=null) {
			Message msg = changePointHandler.obtainMessage();
			msg.what=PUT_FLAG;
			// obj holds the position as a boxed Integer.
			msg.obj = arg1;
			changePointHandler.sendMessage(msg);
		}
	}
	
	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	public Handler getChangePointHandler() {
		return changePointHandler;
	}
	public void setChangePointHandler(Handler handler){
		this.changePointHandler=handler;
	}

	public void setPutFlag(int PUT_FLAG) {
		this.PUT_FLAG = PUT_FLAG;
	}
	/**
	 * 获得下一页的position
	 */
	private int getNextPosition() {
		int pos = this.getSelectedItemPosition();
		if (this.getCount() >0) {
			// Wraps to the first item. Example: 3 items at position 2 gives 0.
			pos = (pos + 1) % this.getCount();
		}else {
			pos =0;
		}
		return pos;
	}
	
	private void resetTimer(){
		// The pending message is removed first, so only one auto-slide message is queued.
		mTimeerHandler.removeMessages(0);
		mTimeerHandler.sendEmptyMessageDelayed(0, 4000);
	}
	
	public void stopSlide(){
		isAutoSlide = false;
		mTimeerHandler.removeMessages(0);
	}
	
	public void startSlide() {
		// The flag keeps repeated calls from queuing several timers.
		if (!isAutoSlide) {
			isAutoSlide = true;
			mTimeerHandler.sendEmptyMessageDelayed(0, 4000);
		}
	}
	
	//  添加对可见的判断，如果已经不可见了，不继续出发
	private boolean isShownOnScreen(){
		boolean isShown=false;
		if (isShown()) {
			int[] location=new int[2];
			getLocationOnScreen(location);
			LogUtils.d("x = "+location[0]+" y = "+location[1]);
			LogUtils.d("w = "+getWidth()+" h = "+getHeight());
			// Off screen means the right or bottom edge is at or before 0. Example: x = -400 with
			// width 400 gives 0, so it counts as hidden.
			if (location[0]+getWidth()>0&&location[1]+getHeight()>0) {
				isShown=true;
			}else {
				LogUtils.d("  已经隐藏");
			}
		}
		return isShown;
	}
	public void destroy() {
		stopSlide();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		//graph the selected position
		sendPointMessage(position);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
