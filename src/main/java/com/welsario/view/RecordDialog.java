/*
 * Bottom-sheet dialog that records microphone audio to FileUtils.getVoiceUrl(), plays it back, and
 * on completion posts that path to a caller-supplied Handler. A single status field (none,
 * recording, stopped, playing, paused, play-over) decides what the record button does. reset
 * returns to none and releases the recorder and player. While recording or playing, a background
 * thread posts a message every 100 ms that mHandler turns into volume-bar levels, and timeRunnable
 * runs once a second on the same handler to count the displayed time down. showDialog shows before
 * resetting because reset touches views that onCreate finds.
 */
package com.welsario.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.model.BaseDialog;
import com.welsario.utils.DateUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.wxy.R;

import java.io.IOException;

/**
 * 录音dialog
 * 
 *
 */
public class RecordDialog extends Dialog implements View.OnClickListener {
	private TextView tvRecordTime;
	private TextView tvRecordAgain;	
	private ImageView ivRecord;	
	private LinearLayout linBottom;	
	private VoiceLineView voiceLineViewLeft;
	private VoiceLineView voiceLineViewRight;
	private MediaRecorder mMediaRecorder;
	private MediaPlayer mMediaPlayer;
	private TextView tvCancel;
	private TextView tvComplete;
	private volatile boolean isAlive = true;
	/**
	 * 30 × 30 = 900 seconds; both countdowns start here.
	 */
	private final int MAX_RECORD_SECONDS = 30 * 30;
	/**
	 * Counts down while recording, so the elapsed time is MAX_RECORD_SECONDS - recordTime.
	 */
	private int recordTime = MAX_RECORD_SECONDS;
	/**
	 * Set to the recorded length when recording stops, then counted down during playback.
	 */
	private int playTime = MAX_RECORD_SECONDS;

	private final int STATUS_NONE = 0;//未开始
	private final int STATUS_RECORDING = 1;
	private final int STATUS_STOP = 2;
	private final int STATUS_PLAYING = 3;
	private final int STATUS_PLAYING_PAUSE = 4;
	private final int STATUS_PLAYING_OVER = 5;

	private int status = STATUS_NONE;

	private volatile Thread updateUIThread;
	private Handler mSendDataHandler;
	private Context mContext;
	/**
	 * Number of 100 ms samples with zero amplitude taken while isChecking is true, which covers
	 * the first five seconds of a recording.
	 */
	private int disableCount = 0;
	private boolean isChecking = false;
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the dialog, so
	 * handleMessage and timeRunnable both run there.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message paramAnonymousMessage)
		{
			super.handleMessage(paramAnonymousMessage);
			double db = 0.0;
			if (paramAnonymousMessage.what == 0) {
				if (status == STATUS_RECORDING ) { //录制中
					if (mMediaRecorder == null) {
						return;
					}
					// The level is scaled by 100 and converted to decibels. For example, 10,000
					// gives a ratio of 100 and 40 dB, while a ratio of 1 or less leaves db at 0.
					double ratio = mMediaRecorder.getMaxAmplitude() / 100.0D;

					if (ratio > 1.0D) {
						db = 20.0D * Math.log10(ratio);
					}
					if(isChecking){
						// A ratio of exactly 0 means no input was registered since the previous
						// sample.
						if(ratio == 0.0D){
							disableCount++;
						}

					}

				}else if(status == STATUS_PLAYING) {  //播放中
					if (mMediaPlayer == null) {
						return;
					}
					// Playback has no level source here, so the bars get a random value from 0 to
					// 80.
					db = 80.0D * Math.random();
				}
				// Any other status reaches this point with db at 0, which flattens both bars.
				voiceLineViewLeft.setVolume((int) (db));
				voiceLineViewRight.setVolume((int) (db));
			}
		}
	};



	/**
	 * UI刷新线程
	 */
	private Runnable VoiceUiRunnable = new Runnable(){
		public void run() {
			// Starts the one-second countdown, then ticks every 100 ms until isAlive is cleared
			// or this thread is no longer the current update thread.
			mHandler.postDelayed(timeRunnable, 1000);
			// The identity check lets stopUpdateUI end this loop by nulling updateUIThread, even
			// if a later start sets isAlive back to true.
			while (isAlive && Thread.currentThread() == updateUIThread) {
				mHandler.sendEmptyMessage(0);
				try
				{
					Thread.sleep(100L);
				}
				catch (InterruptedException localInterruptedException)
				{
					localInterruptedException.printStackTrace();
				}
			}
		}
	};

	/**
	 * UI刷新线程
	 */
	private Runnable timeRunnable = new Runnable()
	{
		public void run() {


			// The value is decremented before it is displayed, so the first tick one second in
			// shows 899.
			if (status == STATUS_RECORDING ) { //录制中
				//倒计时-1秒
				tvRecordTime.setText(DateUtils.secToTime(--recordTime));
				//检测录制设备是否正常
				if ((MAX_RECORD_SECONDS - recordTime) == 5) {
					// At 5 seconds elapsed, about 50 samples have been taken at 100 ms each. 45 or
					// more zero readings (90%) is treated as a device that is not delivering
					// audio.
					isChecking = false;
					if(disableCount >= 45){
						//显示问题对话框
						showDisableDialog();
					}
				}
				//提示剩余时间
				if (recordTime == 10 || recordTime == 5) {
					// Remaining-time toasts appear at 10 and 5 seconds. At 0 the recording stops
					// and the method returns without rescheduling itself.
					ToastUtil.showToastSafe(mContext, 0, "还有" + recordTime + "秒", 800);
				} else if (recordTime == 0) {  //自动停止
					doStopRecord();
					ToastUtil.showToastSafe("录制时间到了哦~");
					return;
				}
			}else if(status == STATUS_PLAYING) {  //播放中
				//计时-1秒
				tvRecordTime.setText(DateUtils.secToTime(--playTime));
			}

			// Reschedules itself every second until stopUpdateUI removes the callback.
			mHandler.postDelayed(timeRunnable, 1000);

		}
	};


	public void setSendDataHandler(Handler sendDataHandler) {
		this.mSendDataHandler = sendDataHandler;
	}

	public RecordDialog(Context context) {
		this(context, R.style.ActionSheetDialogStyle);
	}

	public RecordDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.view_record_voice);
		this.tvRecordTime = (TextView) this.findViewById(R.id.tv_voice_time);
		this.tvRecordAgain = (TextView) this.findViewById(R.id.tv_record_again);
		this.ivRecord = (ImageView) this.findViewById(R.id.iv_record);
		this.linBottom = (LinearLayout) this.findViewById(R.id.lin_bottom);
		this.tvCancel = (TextView) this.findViewById(R.id.tv_cancel);
		this.tvComplete = (TextView) this.findViewById(R.id.tv_complete);
		this.voiceLineViewLeft = (VoiceLineView) this.findViewById(R.id.voicLine_left);
		this.voiceLineViewRight = (VoiceLineView) this.findViewById(R.id.voicLine_right);
		voiceLineViewLeft.setVolume(0);
		voiceLineViewRight.setVolume(0);


		ivRecord.setOnClickListener(this);
		tvRecordAgain.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvComplete.setOnClickListener(this);

	}

	/**
	 * 显示dialog
	 */
	public void showDialog(){
		// show runs first so that onCreate has found the views before reset uses them.
		this.show();
		this.reset();


		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.getWindowManager().getDefaultDisplay();
		// Full screen width, anchored to the bottom edge with no vertical offset.
		lp.width = UIUtils.getScreenWidth(); // 宽度设置为屏幕宽度
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		// Without the permission, the deny dialog appears, and its button cancels this dialog.
		checkRecordPermission();
	}

	/**
	 * 检查权限权限
	 */
	private void checkRecordPermission(){
		//检查录音权限
		if (ActivityCompat.checkSelfPermission(this.getContext(), Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED) {
			showDenyDialog();

		}else{
			this.reset();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel://取消
				this.reset();
				this.dismiss();
				break;
			case R.id.tv_record_again://重新录制
				this.reset();
				break;
			case R.id.iv_record://录制
				// The record button steps through the status states: start recording, stop
				// recording, then alternate between playing and pausing.
				if(status == STATUS_NONE){  //未开始状态
					doRecord();
				}else if(status == STATUS_RECORDING){  //录制中
					doStopRecord();
				}else if(status == STATUS_STOP || status == STATUS_PLAYING_PAUSE || status == STATUS_PLAYING_OVER){ //录制完成,播放暂停，播放结束
					// Status is set before doPlay, which puts it back to STATUS_STOP if the player
					// cannot be prepared.
					status = STATUS_PLAYING; //设置播放状态
					doPlay();
				}else if(status == STATUS_PLAYING){ //播放中
					status = STATUS_PLAYING_PAUSE;
					doPlayPause();
				}
				break;
			case R.id.tv_complete://完成
				if(mSendDataHandler != null){
					// The receiver gets the file path in msg.obj. The file stays at that path
					// until initRecorder deletes it for the next recording.
					Message msg = mSendDataHandler.obtainMessage();
					msg.what = 20;
					msg.arg1 = 1;
					msg.obj = FileUtils.getVoiceUrl();
					mSendDataHandler.sendMessage(msg);
				}

				this.reset();
				this.dismiss();
				break;
		}
	}

	/**
	 * 置零
	 */
	private void reset(){
		// Both calls also stop the update thread and the countdown when a recorder or player was
		// active.
		stopRecord();
		stopPlay();
		status = STATUS_NONE;
		this.setCancelable(true);
		ivRecord.setImageResource(R.drawable.btn_answer_record_default);
		linBottom.setVisibility(View.INVISIBLE);
		tvRecordAgain.setVisibility(View.GONE);
		recordTime = MAX_RECORD_SECONDS;
		tvRecordTime.setText(DateUtils.secToTime(recordTime));
		voiceLineViewLeft.setVolume(0);
		voiceLineViewRight.setVolume(0);
		disableCount = 0;
		isChecking = false;
	}

	/**
	 * 启动更新线程
	 */
	private void startUpdateUI(){
		// A new thread is created only when the reference is null; stopUpdateUI nulls it, so each
		// start after a stop gets a fresh thread.
		isAlive = true;
		if(updateUIThread==null) {
			updateUIThread = new Thread(VoiceUiRunnable);
		}
		updateUIThread.start();
	}

	/**
	 * 结束更新线程
	 */
	private void stopUpdateUI(){
		if(updateUIThread!=null) {
			// With isAlive cleared and the reference nulled, the loop exits after its current 100
			// ms sleep, and removeCallbacks stops the countdown.
			isAlive = false;
			updateUIThread = null;
		}

		mHandler.removeCallbacks(timeRunnable);
	}

	/**
	 * 开始录制
	 */
	private void startRecord() {
		// A failure in prepare or start resets the dialog and shows the deny dialog. In that case
		// neither the silence check nor the update thread starts.
		try {
			if(mMediaRecorder==null) {
				initRecorder();
			}
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		}catch (Exception ex){
			ex.printStackTrace();
			reset();
			showDenyDialog();
			return;
		}
		isChecking = true;
		startUpdateUI();


	}


	/**
	 * 拒绝录音
	 */
	private void showDenyDialog() {
		String title = getContext().getString(R.string.str_uploade_order_title);
		String msgStr = "检测到您无法录音，请确认您的录音权限是否已经打开，或者您的设备正在录音";
		UIUtils.showDefaultDialog(new BaseDialog.Builder()
				.setTitleStr(title)
				.setMsgStr(msgStr)
				.setBtn1Str("我知道了")
				.setBtn1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
						cancel();
					}
				})
				.build());
	}

	/**
	 * 停止录制
	 */
	private void stopRecord() {
		if (mMediaRecorder != null) {
			try {
				// stop can throw, for example right after start. The finally block still releases
				// the recorder and clears the field.
				mMediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mMediaRecorder.release();
				mMediaRecorder = null;
			}

		}
		stopUpdateUI();
	}

	/**
	 * 重录
	 */
	private void doRecord(){
		status = STATUS_RECORDING;
		// Not cancelable while recording, and re-record is greyed out and unclickable until
		// recording stops.
		this.setCancelable(false);
		ivRecord.setImageResource(R.drawable.btn_voice_recording);
		ivRecord.setKeepScreenOn(true); //屏幕常亮
		tvRecordAgain.setVisibility(View.VISIBLE);
		tvRecordAgain.setTextColor(mContext.getResources().getColor(R.color.col_text_gray));
		tvRecordAgain.setClickable(false);
		//开始录制
		startRecord();
	}

	private void doStopRecord(){
		ivRecord.setImageResource(R.drawable.btn_record_play);
		ivRecord.setKeepScreenOn(false); //取消屏幕常亮
		tvRecordAgain.setTextColor(mContext.getResources().getColor(R.color.col_text_black));
		tvRecordAgain.setClickable(true);
		linBottom.setVisibility(View.VISIBLE);
		stopRecord();
		status = STATUS_STOP;
		// Recorded length in seconds; for example, stopping at recordTime 880 gives playTime 20.
		playTime = MAX_RECORD_SECONDS  - recordTime;
	}

	private void doPlay(){
		ivRecord.setImageResource(R.drawable.btn_voice_recording);
		// The player is created lazily. A null field after initPlayer means the data source or
		// prepare failed.
		if(mMediaPlayer==null) {
			initPlayer();
			if(mMediaPlayer==null) {
				status = STATUS_STOP;
				ivRecord.setImageResource(R.drawable.btn_record_play);
				return;
			}
		}
		try {
			mMediaPlayer.start();
		}catch (Exception ex){
			ex.printStackTrace();
		}
		startUpdateUI();
	}

	/**
	 * 初始化播放器
	 */
	private void initPlayer(){
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(FileUtils.getVoiceUrl());
			mMediaPlayer.prepare();
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Restores the full clip length for the next playback, because the countdown
					// used up playTime.
					playTime = MAX_RECORD_SECONDS  - recordTime;
					doStopPlay();
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * 播放中点击事件
	 */
	private void doPlayPause(){
		ivRecord.setImageResource(R.drawable.btn_record_play);
		if(mMediaPlayer!=null) {
			// Pausing keeps the player, so the next tap resumes from the same position through
			// start.
			mMediaPlayer.pause();
		}
		stopUpdateUI();
	}

	private void doStopPlay(){
		// Acts only when a player exists, so a later call leaves status alone.
		if(mMediaPlayer !=null){
			stopPlay();
			status = STATUS_PLAYING_OVER;
			ivRecord.setImageResource(R.drawable.btn_record_play);
		}
	}

	private void stopPlay(){
		if(mMediaPlayer !=null){
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
			stopUpdateUI();
		}
	}

	/**
	 * 初始化录音机
	 */
	private void initRecorder(){
		if(mMediaRecorder==null) {
			mMediaRecorder = new MediaRecorder();
		}
		// MediaRecorder requires source, format, encoder and output file to be set in this order
		// before prepare.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		// Deletes the previous clip so the new recording replaces it at the same path.
		FileUtils.delete(FileUtils.getVoiceUrl());
		mMediaRecorder.setOutputFile(FileUtils.getVoiceUrl());
		// Recorder-side limit of 600,000 ms, which is 10 minutes.
		mMediaRecorder.setMaxDuration(600000);
	}

	/**
	 * 显示录制问题
	 */
	private void showDisableDialog(){
		String title = getContext().getString(R.string.str_uploade_order_title);
		String msgStr = "检测到没有接收到您的录音信息，是否继续录制？";
		UIUtils.showDefaultDialog(new BaseDialog.Builder()
				.setTitleStr(title)
				.setMsgStr(msgStr)
				.setBtn1Str("取消录制")
				.setBtn2Str("继续录制")
				.setBtn1Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancelling resets and closes the dialog. Continuing only closes the
						// prompt, and recording carries on.
						UIUtils.closeDialogSafe();
						reset();
						cancel();
					}
				})
				.setBtn2Listener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UIUtils.closeDialogSafe();
					}
				})
				.build());
	}
}
