/*
 * Keeps one shared MediaPlayer that plays the answer audio of one AnswerView2 at a time.
 * getInstence creates it when needed and registers it for the lifecycle callbacks of the current
 * BaseActivity. startPlay either pauses or resumes the view that is already loaded, or stops the
 * previous view and prepares the new URL asynchronously. onPrepared starts playback, seeking first
 * when asked, and a three-second timer reports preparation that takes longer as an error. onPause
 * pauses, and onDestroy releases the player and clears the singleton.
 */
package com.welsario.view;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;

import com.welsario.base.BaseActivity;
import com.welsario.base.BaseApplication;
import com.welsario.model.AnswerEntity;
import com.welsario.utils.LogUtils;

public class AnswerAudioPlayer extends MediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, BaseActivity.onLifeDurationListener, MediaPlayer.OnErrorListener {

    private static AnswerAudioPlayer answerPlayer;

    private AnswerView2    mAnswerView;
    private AnswerEntity  mAnswerData;
    private boolean        isSkip;//是否跳过开头,从中间或第30秒开始播放
    private Context        mContext;
    public    static final int SEND_TIME = 11;
    private Handler mHandler = new Handler();

    /**
     * After onDestroy or a failed setDataSource the instance is null, so a fresh player is built
     * here; the context is checked again on every call.
     */
    public static AnswerAudioPlayer getInstence() {
        if (answerPlayer == null) {
            answerPlayer = new AnswerAudioPlayer();
        }
        answerPlayer.updateContext();
        return answerPlayer;
    }

    private  void updateContext() {
        // The listener is registered only when the current context has changed, so the same
        // activity is not registered over and over.
        if (mContext == null || mContext != BaseApplication.getCurruntContext()) {
            mContext = BaseApplication.getCurruntContext();
            if(mContext instanceof BaseActivity){
                ((BaseActivity)mContext).setOnlifeDurationListner(this);
            }
        }
    }

    public AnswerView2 getmAnswerView() {
        return mAnswerView;
    }

    public void startPlay(AnswerView2 answerView) {
        startPlay(answerView, false);
    }

    public void startPlay(AnswerView2 answerView, boolean ifSeekTo) {

        if (answerView == null) {
            return;
        }
        
        this.isSkip = ifSeekTo;
        
        // The same view with a non-zero play status counts as the loaded clip: it pauses if
        // playing and otherwise resumes from its position. Status 0, set by doStopPlay, forces a
        // fresh load.
        if (answerView == mAnswerView && mAnswerData != null && mAnswerData.getPlay_status() != 0) {//已经开始播放同一音频dataAudio那么暂停或者采用上一个data作为起始点开始播放
            if (answerPlayer.isPlaying()) {
                doPause();
            } else {
                start();
                mAnswerView.startPlay();
                mAnswerView.setKeepScreenOn(true);
            }
        } else {// 这是点击另一个  answer  语音   或者第一次点击播放
            // The old entity is set back to status 0 before the new view and its data replace the
            // fields.
            doStopPlay(mAnswerView);
            mAnswerView = answerView;
            mAnswerData = answerView.getmAnswerData();
            setDataSource(answerView.getmAnswerData());
            mAnswerView.setKeepScreenOn(true);
        }
    }

    public void doPause() {
        if (answerPlayer.isPlaying()) {
            onPause();
        }
        if (mAnswerView != null) {
            mAnswerView.setKeepScreenOn(false);
        }
    }

    private void setDataSource(AnswerEntity data) {
        try {
            LogUtils.d("mediaurl = " + data.getPlay_url());
            // The player is reset first because setDataSource is accepted only in the idle state;
            // prepareAsync returns at once, and onPrepared or onError follows later.
            answerPlayer.reset();
            answerPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            answerPlayer.setOnBufferingUpdateListener(this);
            answerPlayer.setOnCompletionListener(this);
            answerPlayer.setOnPreparedListener(this);
            answerPlayer.setOnErrorListener(this);
            answerPlayer.setDataSource(data.getPlay_url());
            answerPlayer.prepareAsync();
            // 三秒内没有准备好则按播放出错处理
            mHandler.removeCallbacks(checkLoading);
            // Removing before posting keeps only one timeout pending when clips are switched
            // quickly.
            mHandler.postDelayed(checkLoading, 3000);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the singleton is released and set to null, so the next getInstence builds
            // a new player; the view is still told about the error.
            if (answerPlayer != null) {
                if (answerPlayer.isPlaying())
                    answerPlayer.stop();
                answerPlayer.release();
                answerPlayer = null;
            }
            onError(answerPlayer, 0, 0);
        }

    }

    private void doStopPlay(AnswerView2 answerView2) {
        if (answerPlayer != null && answerPlayer.isPlaying()) {
                answerPlayer.stop();
                answerPlayer.reset();
            
        }
        // Status 0 is what startPlay and onResume check to treat this entity as stopped.
        if (mAnswerData != null) {
            mAnswerData.setPlay_status(0);
            mAnswerData.setPlay_url("");
        }
        if (answerView2 != null) {
            answerView2.stopAudio();
            answerView2.setKeepScreenOn(false);
        }
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {

        // The player is reset and the current view and data are cleared, so tapping the same view
        // again loads the clip from the start.
        if (answerPlayer != null) {
            answerPlayer.stop();
            answerPlayer.reset();
        }

        if (mAnswerView != null) {
            mAnswerView.stopAudio();
            mAnswerView.voiceComplete();
            mAnswerView = null;
            mAnswerData = null;
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtils.e("% play" + percent + "% buffer");
    }

  
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        // When the activity returns, a view whose entity is stopped has its audio display cleared.
        if (mAnswerData != null && mAnswerData.getPlay_status() == 0 && mAnswerView != null) {
            mAnswerView.stopAudio();
        }
    }

    @Override
    public void onPause() {
        if (answerPlayer != null && answerPlayer.isPlaying()) {
            pause();
        }
        // Only status 1 becomes 2; any other status stays as it is.
        if (mAnswerData != null && mAnswerData.getPlay_status() == 1) {
            mAnswerData.setPlay_status(2);
        }

        if (mAnswerView != null) {
            mAnswerView.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        try {
            mHandler.removeCallbacks(checkLoading);
            doStopPlay(mAnswerView);
            if (answerPlayer != null) {
                answerPlayer.release();
                answerPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        if (isSkip) {
            LogUtils.d("-------------------ifSeekTo" + isSkip);
            int totalTime = mediaplayer.getDuration();
            LogUtils.d("-------------------totalTime:" + totalTime);
            // Clips up to 60 s start at their midpoint, so 40 000 ms seeks to 20 000; longer clips
            // start at 30 s.
            if (totalTime <= 60 * 1000) {
                mediaplayer.seekTo(totalTime / 2);
            } else {
                mediaplayer.seekTo(30 * 1000);
            }
        }
        mediaplayer.start();
        try {
            // Preparation finished within the time limit, so the pending timeout is cancelled.
            mHandler.removeCallbacks(checkLoading);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mAnswerView != null) {
            mAnswerView.startPlay();
        }

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mAnswerView != null) {
            mAnswerView.playError();
        }
        try {
            mHandler.removeCallbacks(checkLoading);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When MediaPlayer itself reports the error, returning false makes it call onCompletion
        // next, which resets the player and clears the view.
        return false;
    }

    /**
     * Runs three seconds after prepareAsync unless onPrepared or onError removes it first.
     */
    private Runnable checkLoading = new Runnable() {

        @Override
        public void run() {
            // reset drops the preparation still running, so playback cannot start after the
            // error has been shown.
            reset();
            onError(answerPlayer, 0, 0);
        }
    };

}
