/*
 * Plays one audio or video file full-screen in a video view and finishes with a result code when
 * playback ends. The path comes either from a "video" query parameter on the launch URI or from
 * the extras built by the getIntent helpers. resiveUri must run before eventBundle, because a
 * usable URI path clears uriFromFlag and makes eventBundle skip the extras. Once the player is
 * prepared, two self-reposting runnables start: one shows a loading bar when the position stalls,
 * and one animates a wave line for audio. onPause and onResume save and restore the position, and
 * onDestroy stops both runnables before releasing the player.
 */
package com.welsario.activity.askanswer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;

import com.welsario.base.BaseActivity;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.view.MyVideoView;
import com.welsario.view.VoiceLineView;
import com.welsario.wxy.R;

public class MediaPlayerActivity extends BaseActivity{

    /**
     * When true, the prepared listener shows the wave line and the completion listener stops its
     * runnable; it is only set from the extras.
     */
    public boolean     isAudio               = false;
    //记录暂停时的时间点
    private long       currentTime           = 0;
    private MyVideoView mVideoView;
    /**
     * Playback source, taken from the launch URI's "video" parameter or else from the extras under
     * KEY_MEDIA_PATH.
     */
    public String path;
    private final int   MAX_VOLUME = 200;
    private ImageView iv_to_back;
    private VoiceLineView voicLine;

    /**
     * Created only in showWaveView, so it stays null for video playback; every use checks for
     * null.
     */
    private Handler voiceHandler;

    private boolean ifShowAnimate = false;

    private ProgressBar mViewLoadingBar;

    /**
     * Extra keys written by the getIntent helpers and read back in eventBundle.
     */
    public static final String KEY_MEDIA_PATH = "path";
    public static final String KEY_IS_AUDIO   = "isAudio";
    public static final String KEY_IF_SEEK_TO = "IF_SEEK_TO";

    public        boolean uriFromFlag    = true; //true 表示Bundle 中读取播放地址，false表示Activity 的uri读取播放地址

    /**
     * When true, the prepared listener jumps forward before playback continues; it is read from
     * KEY_IF_SEEK_TO and defaults to false.
     */
    private boolean ifSeekTo = false;
    /**
     * Result set when playback reaches its end; the error dialog sets RESULT_CANCELED instead.
     */
    public static final int    RESPONSE_CODE_SUCCESS = 1;


    /**
     * Builds a video intent; KEY_IF_SEEK_TO is absent, so the player starts at the beginning.
     */
    public static Intent getIntent(Activity act,String path){
        return getIntent(act,path,false);
    }

    public static Intent getIntent(Activity act, String path, boolean isAudio){
        Intent intent = new Intent(act, MediaPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MEDIA_PATH, path);
        bundle.putBoolean(KEY_IS_AUDIO, isAudio);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Same as the three-argument builder, but also stores whether the player should jump forward
     * once prepared.
     */
    public static Intent getIntent(Activity act, String path, boolean isAudio,boolean ifSeekTo){
        Intent intent = new Intent(act, MediaPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MEDIA_PATH, path);
        bundle.putBoolean(KEY_IS_AUDIO, isAudio);
        bundle.putBoolean(KEY_IF_SEEK_TO,ifSeekTo);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        toggleHideyBar();
        setContentView(R.layout.activity_play_video2);

        // The URI is read first because a non-empty "video" parameter sets uriFromFlag to false
        // and makes eventBundle ignore the extras.
        resiveUri(getIntent().getData());
        eventBundle(getIntent().getExtras());

        // 设置状态
        if(savedInstanceState != null){
            currentTime = savedInstanceState.getInt("currentTime",0);
        }

        // Runs after the getInt read, so a stored long value wins and becomes the restored
        // position.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentTime"))
            currentTime = savedInstanceState.getLong("currentTime",0);

        mVideoView = (MyVideoView) findViewById(R.id.videoView);
        iv_to_back = (ImageView) findViewById(R.id.iv_to_back);
        voicLine = (VoiceLineView) findViewById(R.id.voicLine);
        mViewLoadingBar = (ProgressBar) findViewById(R.id.mViewLoadingBar);

        // Must come after the findViewById calls, because playVideo uses mVideoView and opening
        // the error dialog does not stop the listener setup below.
        playVideo(path);

        iv_to_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("tag","----------------返回键结束播放");
                onBackPressed();
            }
        });

    }
    //回到前台,从记录的时间点继续播放
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("tag","----------------onResume()");

        // Seeks to the position recorded in onPause, or to the restored value, and resumes; on a
        // first launch this is 0.
        mVideoView.seekTo((int) currentTime);
        mVideoView.start();
    }

    //记录切换到后台,关闭播放
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("tag","----------------onPause()");

        // Records the position in milliseconds so onResume and onSaveInstanceState can use it.
        currentTime = mVideoView.getCurrentPosition();
        if (mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    /**
     * Both runnables read mVideoView and repost themselves, so they are removed before the player
     * is stopped.
     */
    @Override
    protected void onDestroy() {
        // 停止轮询
        handler.removeCallbacks(loadingRunnable);
        if (voiceHandler != null) {
            voiceHandler.removeCallbacks(timeRunnable);
        }
        if(mVideoView != null){
            mVideoView.stopPlayback();
        }
        super.onDestroy();
        Log.d("tag","----------------onDestroy()");

        currentTime = 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position that onPause last recorded, under the key onCreate reads back.
        outState.putLong("currentTime", currentTime);
    }

    //播放
    public void playVideo(String path){
        // An empty path opens the error dialog, which finishes with RESULT_CANCELED, and no
        // listeners are attached.
        if(TextUtils.isEmpty(path)){
            showUriErrorDialog();
        }else{
            mVideoView.setVideoPath(path);
            MediaController mc = new MediaController(this);
            mVideoView.setMediaController(mc);
            mVideoView.requestFocus();

            // 当一个视频准备结束，播放之前，会回调对应的方法
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // If duration is at most 60000 ms, it seeks to the middle: for 40000 ms that
                    // is 20000. Longer media goes to 30000 ms; for 300000 ms that is still 30000.
                    if(ifSeekTo){
                        LogUtils.d("-------------------ifSeekTo"+ifSeekTo);
                        int totalTime = mVideoView.getDuration();
                        LogUtils.d("-------------------totalTime:"+totalTime);
                        //如果获取的播放视频时间小于等于1分钟，那么播放到视频的中间，否则，播放到30秒的位置
                        if(totalTime <= 60000){
                            mVideoView.seekTo(totalTime / 2);
                        }else{
                            mVideoView.seekTo(1000 * 30);
                        }
                    }

                    if (isAudio){
                        showWaveView();
                    }



                    // The stall check starts only once media is prepared, so a slow first load
                    // does not show the bar.
                    handler.post(loadingRunnable);
                }
            });
            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.d("------------------正常播放完毕");
                    if (isAudio){
                        if (voiceHandler != null)
                            voiceHandler.removeCallbacks(timeRunnable);
                    }

                    handler.removeCallbacks(loadingRunnable);
                    // Playback ran to the end, so the caller receives RESPONSE_CODE_SUCCESS before
                    // the activity finishes.
                    setResult(RESPONSE_CODE_SUCCESS);
                    finish();
                }
            });

            mVideoView.start();
        }

    }

    /**
     * Shows the wave line and starts its 100 ms animation loop on a new handler stored in
     * voiceHandler.
     */
    private void showWaveView() {

        voicLine.setVisibility(View.VISIBLE);
        voiceHandler = new Handler();
        voiceHandler.post(timeRunnable);
    }


    // ----------------用于 判断视频是否卡主了
    private int old_duration;

    /**
     * Main-thread handler that drives loadingRunnable until onCompletion or onDestroy removes it.
     */
    final Handler handler = new Handler();

    /**
     * Polls every 500 ms and compares the current position with the previous poll's position to
     * spot a stall.
     */
    private Runnable loadingRunnable = new Runnable() {
        @Override
        public void run() {
            int duration = mVideoView.getCurrentPosition();

            // If the position reads 12000 on two polls in a row while the player reports playing,
            // the bar is shown; any movement or a pause hides it.
            if(old_duration == duration && mVideoView.isPlaying()){
                mViewLoadingBar.setVisibility(View.VISIBLE);
            }else{
                mViewLoadingBar.setVisibility(View.GONE);
            }
            old_duration = duration;
            // Reschedules itself, so it keeps running until removeCallbacks is called.
            handler.postDelayed(loadingRunnable, 500);

        }
    };


    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // The wave height is random in the range 0 to 99, not measured from the audio.
            double dVolume = Math.random() * 100;
            if (mVideoView != null && mVideoView.isPlaying()) {
                voicLine.setVolume((int) dVolume);
            }
            // Reposts even while paused, so the loop lasts until completion or onDestroy removes
            // it.
            voiceHandler.postDelayed(timeRunnable, 100);
        }
    };

    //用返回的intent 将地址分析出来。
    protected void resiveUri(Uri uri){
        // Only a URI with a non-empty "video" parameter switches the source to the URI; otherwise
        // path stays null and the extras are used.
        if(uri!=null){
            Log.d("---play", "-----------------------uri:"+uri);
            path = uri.getQueryParameter("video");
            if(!StringUtils.isEmpty(path)){
                uriFromFlag = false;
            }
        }
    }


    //从Bundle 中取出地址
    @Override
    public void eventBundle(Bundle bundle){
        // Skipped when the URI supplied the path, which leaves isAudio and ifSeekTo false.
        if(uriFromFlag && bundle != null) {
            path = bundle.getString(KEY_MEDIA_PATH);
            isAudio = bundle.getBoolean(KEY_IS_AUDIO);
            ifSeekTo = bundle.getBoolean(KEY_IF_SEEK_TO,false);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initAfterUI() {

    }


    /**
     * Modal error prompt; confirming dismisses it, sets RESULT_CANCELED and finishes.
     */
    public void showUriErrorDialog(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Custom_Progress);
        builder.setMessage("播放地址出错!");
        builder.setTitle("warnning");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Flips the hide-navigation, fullscreen and sticky-immersive flags on the decor view, each
     * only on an API level that supports it.
     */
    public void toggleHideyBar() {

        // The UI options currently enabled are represented by a bitfield.
        // getSystemUiVisibility() gives us that bitfield.
        int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
        int newUiOptions = uiOptions;
        // Used only to choose the log message; the flags below are toggled either way.
        boolean isImmersiveModeEnabled =
                ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
        if (isImmersiveModeEnabled) {
            Log.i("z-player", "Turning immersive mode mode off. ");
        } else {
            Log.i("z-player", "Turning immersive mode mode on.");
        }

        // Navigation bar hiding:  Backwards compatible to ICS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // XOR toggles the flag, so a second call restores the previous bars.
            newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }

        // Status bar hiding: Backwards compatible to Jellybean
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // Sticky immersive mode: it only augments the behavior of HIDE_NAVIGATION and
        // FULLSCREEN, so all three flags are toggled together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
    }
}
