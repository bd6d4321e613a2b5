/*
 * Records one video take to the fixed path from FileUtils.getVideoUrl through MovieRecorderView,
 * then offers playback, a new take, or returning RESULT_OK. The status field works as a small
 * state machine: the record button moves it from NONE to RECORDING, and stopping moves it to
 * RECORDING_STOP. A stop can come from a second press of the record button, from the recorder's
 * finish callback, or from onPause, and only reset returns the state to NONE. A Handler reposts
 * the timeRun countdown every second, sharing the second field with start, stop and reset.
 * initAfterUI creates that Handler before calling reset, which removes timeRun callbacks from it.
 */
package com.welsario.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welsario.activity.askanswer.MediaPlayerActivity;
import com.welsario.base.BaseActivity;
import com.welsario.model.BaseDialog;
import com.welsario.utils.AppUtils;
import com.welsario.utils.DateUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.ImageUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.utils.UIUtils;
import com.welsario.view.MovieRecorderView;
import com.welsario.wxy.R;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class VideoActivity2 extends BaseActivity implements
        SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

    /**
     * NONE is the state on entry and after reset. RECORDING is set by clickStartRecording and
     * RECORDING_STOP by clickStopRecording. A record press in the stopped state does nothing, so
     * only re-record or back leaves it.
     */
    private final int STATUS_NONE = 0;
    private final int STATUS_RECORDING = 1;
    private final int STATUS_RECORDING_STOP = 2;
    private int status = STATUS_NONE;

    @ViewInject(R.id.recorder_view)
    private MovieRecorderView mRecorderView;
    @ViewInject(R.id.seekbar_play)
    private SeekBar mSeekBar;
    @ViewInject(R.id.tv_cancel)
    private TextView mTvCancel;
    @ViewInject(R.id.iv_video_record)
    private ImageView mIvRecordVideo;
    @ViewInject(R.id.iv_video_record_finish)
    private ImageView mIvRecordFinish;
    @ViewInject(R.id.tv_record_again)
    private TextView mTvRecordAgain;
    @ViewInject(R.id.iv_switch_camera)
    private ImageView mIvSwitchCamera;
    @ViewInject(R.id.iv_play)
    private ImageView mIvPlay;
    @ViewInject(R.id.rl_play)
    private RelativeLayout mRlPlay;
    @ViewInject(R.id.tv_record_time)
    private TextView mTvRecordTime;
    @ViewInject(R.id.iv_video_Bg)
    private ImageView mIvVideoBg;

    /**
     * Countdown start in seconds. timeRun decrements before displaying, so the first tick, run
     * right after the post, shows 359.
     */
    private final int MAX_RECORDING_TIME = 360;
    private int second = MAX_RECORDING_TIME;
    /**
     * One path serves as the recording target, the file deleted before each take, the thumbnail
     * source and the playback input, so each take overwrites the last.
     */
    private String mVideoPath = FileUtils.getVideoUrl();
    private Bitmap mVideoBg;
    private boolean recording;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_test_record_video);
        // The @ViewInject fields stay null until this call, and initListener, reset and the click
        // handlers all dereference them.
        x.view().inject(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void initListener() {
        // The activity is the listener for all six views, so every click goes through onClick's
        // switch on view id.
        mIvSwitchCamera.setOnClickListener(this);
        mIvRecordVideo.setOnClickListener(this);
        mTvRecordAgain.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mIvRecordFinish.setOnClickListener(this);
        mIvPlay.setOnClickListener(this);
    }

    private void checkCameraPermission(){
        // Both CAMERA and RECORD_AUDIO must already be granted. No request is made here, so a
        // missing grant shows a toast and closes the screen rather than prompting.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            reset();
        }else{
            ToastUtil.showToastSafe("视频录制和录音没有授权");
            finish();
        }
    }

    private Handler handler;

    @Override
    protected void initAfterUI() {
        // The Handler must exist before checkCameraPermission, because reset calls
        // handler.removeCallbacks.
        handler = new Handler();
        checkCameraPermission();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void updateCameraParameters() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_play:
                playVideo();
                break;
            case R.id.iv_switch_camera:
                switchAllClickListener(false);
                this.switchCamera();
                switchAllClickListener(true);
                break;
            case R.id.tv_record_again:
                reset();
                break;
            case R.id.iv_video_record:
                // The record button toggles: the first press starts a take and the second stops
                // it. After that, presses are ignored until re-record calls reset.
                if (status == STATUS_NONE) {
                    clickStartRecording();
                } else if (status == STATUS_RECORDING) {
                    clickStopRecording();
                } else if (status == STATUS_RECORDING_STOP) {
                }
                break;
            case R.id.iv_video_record_finish:
                // No Intent data is attached; the take stays at mVideoPath.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }

    }


    private void switchCamera() {
        if(mRecorderView != null){
            mRecorderView.switchCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only a recording in progress, so returning shows the stopped state only after a
        // take.
        if (status == STATUS_RECORDING) {
            clickStopRecording();
        }
    }

    private void playVideo() {
        mTvRecordTime.setText("");
        // Playback runs in a separate activity given the same file path.
        startActivity(MediaPlayerActivity.getIntent(VideoActivity2.this, mVideoPath));
    }

    private void startRecording() {
        if (mRecorderView != null) {
            // The finish callback wraps clickStopRecording in runInMainThread, so its view changes
            // run on the main thread whatever thread MovieRecorderView calls back on.
            mRecorderView.record(mVideoPath, new MovieRecorderView.OnRecordFinishListener() {
                @Override
                public void onRecordFinish() {
                    ToastUtil.showToastSafe("录制结束");
                    UIUtils.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            clickStopRecording();
                        }
                    });
                }
            });
            mRecorderView.setKeepScreenOn(true);
            // Restarts the countdown and posts timeRun at once. It then reposts itself every 1000
            // ms until stopRecording or reset removes it.
            second = MAX_RECORDING_TIME;
            handler.post(timeRun);
            recording = true;
        }
    }

    private void clickStartRecording() {
        // Status is set before the try. If any step throws, the dialog's only button closes the
        // dialog and finishes the activity, so status is never rolled back.
        status = STATUS_RECORDING;
        try {
            mIvRecordVideo.setImageResource(R.drawable.btn_answer_record_press);
            mTvRecordAgain.setVisibility(View.VISIBLE);
            mTvRecordAgain.setTextColor(getResources().getColor(R.color.col_text_gray));
            // During a take, re-record and cancel are greyed and unclickable and finish and switch
            // are hidden, leaving the record button as the only live control.
            mTvRecordAgain.setClickable(false);
            mIvRecordFinish.setVisibility(View.GONE);
            mIvSwitchCamera.setVisibility(View.GONE);

            mTvCancel.setTextColor(getResources().getColor(R.color.col_white_half_translucent));
            mTvCancel.setClickable(false);

            // The previous file is removed so the new take starts at an empty path.
            FileUtils.delete(mVideoPath);
            startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            UIUtils.showDefaultDialog(
                    new BaseDialog.Builder()
                            .setTitleStr(getString(R.string.str_uploade_order_title))
                            .setMsgStr("检测到您无法录音，请确认您的录音权限是否已经打开，或者您的设备正在录音")
                            .setBtn1Str("我知道了")
                            .setBtn1Listener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIUtils.closeDialogSafe();
                                    VideoActivity2.this.finish();
                                }
                            }).build());
        }
    }

    private void clickStopRecording() {
        stopRecording();
        // Hides the recorder view's overlays and shows the preview layer with the play icon,
        // finish and an enabled re-record. The status change comes last.
        mRecorderView.setAllViewVisibility(View.GONE);
        mIvRecordFinish.setVisibility(View.VISIBLE);
        mTvRecordAgain.setClickable(true);
        mTvRecordAgain.setTextColor(getResources().getColor(R.color.white));
        mRlPlay.setVisibility(View.VISIBLE);
        mIvPlay.setVisibility(View.VISIBLE);
        //显示录制的第一帧
        mVideoBg = ImageUtils.getVideoThumbnail(mVideoPath, null);
        mIvVideoBg.setImageBitmap(mVideoBg);
        mTvCancel.setTextColor(getResources().getColor(R.color.white));
        mTvCancel.setClickable(true);
        status = STATUS_RECORDING_STOP;
    }

    private void stopRecording() {
        if (mRecorderView != null) {
            mRecorderView.stop();
            mRecorderView.setKeepScreenOn(false);
            // Removing timeRun stops further ticks; second is also restored so the next take
            // counts from 360 again.
            second = MAX_RECORDING_TIME;
            handler.removeCallbacks(timeRun);
            recording = false;
        }
    }

    private void reset() {
        status = STATUS_NONE;
        // Stops the recorder and reinitialises the camera so a new take can start from this state.
        releaseMediaRecorder();
        handler.removeCallbacks(timeRun);
        second = MAX_RECORDING_TIME;
        recording = false;
        mIvRecordVideo.setImageResource(R.drawable.btn_answer_record_default);
        mTvRecordAgain.setVisibility(View.GONE);
        mIvRecordFinish.setVisibility(View.GONE);
        // The switch button is shown only when FindFrontCamera finds a front-facing camera.
        if(-1 != FindFrontCamera()){
            mIvSwitchCamera.setVisibility(View.VISIBLE);
        }else{
            mIvSwitchCamera.setVisibility(View.GONE);
        }
        mTvRecordTime.setText("");
        // The preview state is undone only when the play layout is visible, that is after a
        // finished take. On the first call from checkCameraPermission this block is skipped.
        if(mRlPlay.getVisibility() == View.VISIBLE){
            mIvVideoBg.setImageBitmap(null);
            mIvPlay.setVisibility(View.VISIBLE);
            mRlPlay.setVisibility(View.GONE);
            mRecorderView.setAllViewVisibility(View.VISIBLE);
        }
        ImageUtils.recyleBitmap(mVideoBg);
    }

    private void uploadVideo() {
    }


    private void dealVideo() {
        // Uploads directly only when AppUtils reports "wifi". Otherwise a non-cancelable dialog
        // appears whose first button just closes it and whose second uploads and then closes.
        if ("wifi".equals(AppUtils.getNetworkType(this))) {
            uploadVideo();
        } else {
            UIUtils.showDefaultDialog(
                    new BaseDialog.Builder()
                            .setMsgStr(getString(R.string.str_on_no_wifi_tips))
                            .setIfMsgCenter(true)
                            .setCancelAble(false)
                            .setBtn1Str(getString(R.string.str_give_up))
                            .setBtn2Str(getString(R.string.str_go_on))
                            .setBtn1Listener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIUtils.closeDialogSafe();
                                }
                            })
                            .setBtn2Listener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadVideo();
                                    UIUtils.closeDialogSafe();
                                }
                            })
                            .build());
        }
    }

    @Override
    public void onBackPressed() {
        // reset stops any take, the recorder and the timer before the screen closes.
        reset();
        finish();
    }

    // 查找前置摄像头，没有则返回-1
    private int FindFrontCamera(){
        int cameraCount;
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        // Scans from index 0 and stops at the first front-facing camera; cameras [back, front]
        // give 1. With no cameras, or none facing front, cameraId keeps -1.
        for(int i = 0; i < cameraCount; i++){
            Camera.getCameraInfo(i, cameraInfo);
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    // 查找后置摄像头，没有则返回-1
    private int FindBackCamera() {
        int cameraCount;
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras();
        // Same scan for the first back-facing camera; cameras [front, back] give 1, and none gives
        // -1.
        for(int i = 0; i < cameraCount; i++){
            Camera.getCameraInfo(i, cameraInfo);
            if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK){
                cameraId = i;
                break;
            }
        }
        return cameraId;
    }

    /**
     * 停止录制并重新初始化相机
     */
    private void releaseMediaRecorder() {
        // An IOException from initCamera is only printed, so reset continues with whatever camera
        // state initCamera left.
        mRecorderView.stop();
        try {
            mRecorderView.initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void recorder() {
    }

    private Runnable timeRun = new Runnable() {

        @Override
        public void run() {
            // Decrements, then shows the value and reposts before the checks. Toasts fire when
            // exactly 10 and 5 seconds remain; for example, the tick that takes second from 6 to 5
            // shows the five-second notice.
            second--;
            mTvRecordTime.setText(DateUtils.secToTime(second));
            handler.postDelayed(timeRun, 1000);
            if (second == 5) {
                ToastUtil.showToastSafe("还有5秒哦~");
            } else if (second == 10) {
                ToastUtil.showToastSafe("还有10秒哦~");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Recycled here too, because the finish button closes the activity without going through
        // reset.
        ImageUtils.recyleBitmap(mVideoBg);
        super.onDestroy();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Shows the play icon again once playback completes.
        mIvPlay.setVisibility(View.VISIBLE);
    }
}
