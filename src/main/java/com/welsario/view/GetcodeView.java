/*
 * A TextView that runs a countdown in seconds. startGetCode disables clicks, shows the remaining
 * seconds and schedules a tick one second later, and each tick reschedules the next. When the
 * count reaches zero, stop re-enables clicks and shows the resend label; reset cancels in the same
 * way but shows the initial label.
 */
package com.welsario.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.welsario.wxy.R;

public class GetcodeView extends TextView{
    private int mTimeOut = 60;
    // counts down once per second until the timeout reaches zero
    private Handler mH = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With a timeout of 3 the text goes 3s, 2s, 1s and 0s one second apart, and the next
            // tick calls stop.
            if(mTimeOut <= 0){
                stop();
            }else{
                mTimeOut --;
                setText(mTimeOut + "s");
                mH.sendEmptyMessageDelayed(2151, 1000);
            }
        }
    };
    
    public GetcodeView(Context context,AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }
    
	public GetcodeView(Context context) {
        this(context, null);
    }
    public GetcodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public void startGetCode(int timeout){
    	setClickable(false);
    	mTimeOut = timeout;
        setText(mTimeOut + "s");
        mH.sendEmptyMessageDelayed(2151, 1000);
    }
    public void startGetCode(){
    	startGetCode(60);
    }
    public void stop(){
    	setClickable(true);
        setText(R.string.str_resend_value);
        // Removes any pending tick, so a queued message cannot overwrite the label afterwards.
        mH.removeMessages(2151);
    }
    public void reset(){
        setClickable(true);
        setText(R.string.str_GetCode_value);
        mH.removeMessages(2151);
    }
}
