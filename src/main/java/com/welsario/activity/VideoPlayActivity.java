/*
 * Plays a video in a VideoView, locked to portrait or landscape. The source is either a direct URL
 * or a play URL fetched by video id. intentTo packs the mode, type, value and start flag as
 * extras. initAfterUI unpacks them, sets the orientation and controller, and then either plays at
 * once or requests the URL first. The prepared listener hides the loading bar and starts playback
 * only when the start flag is set.
 */
package com.welsario.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.welsario.base.BaseActivity;
import com.welsario.constant.Constant;
import com.welsario.httpentity.BaseRespProxy;
import com.welsario.utils.HttpUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import org.json.JSONObject;

/**
 * 视频播放：PlayType.vid 时 value 为视频库中的视频id，先向服务器取播放地址；PlayType.url 时 value 即播放地址。
 * startNow 为 true 时准备好后立即播放，否则等用户点播放。
 */
public class VideoPlayActivity extends BaseActivity {
    /**
     * 按视频id取播放地址：GET + "/{vid}"，返回 data{play_url}
     */
    private static final String API_GET_VIDEO_PLAY_URL = Constant.WEB_SERVER + "/v2/videos";

    /**
     * These extra keys are private, so intentTo is the only way in this code to build a matching
     * intent.
     */
    private static final String KEY_PLAY_MODE = "play_mode";
    private static final String KEY_PLAY_TYPE = "play_type";
    private static final String KEY_VALUE = "value";
    private static final String KEY_START_NOW = "start_now";

    public enum PlayMode {
        portrait, landScape
    }

    public enum PlayType {
        vid, url
    }

    private VideoView mVideoView;
    private ProgressBar mPbLoading;
    private View mIvBack;
    private boolean mStartNow;

    /**
     * The enums travel as their names and are rebuilt with valueOf in initAfterUI. A context that
     * is not an Activity has no task to join, so FLAG_ACTIVITY_NEW_TASK is added for it.
     */
    public static void intentTo(Context context, PlayMode playMode, PlayType playType, String value, boolean startNow) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra(KEY_PLAY_MODE, playMode.name());
        intent.putExtra(KEY_PLAY_TYPE, playType.name());
        intent.putExtra(KEY_VALUE, value);
        intent.putExtra(KEY_START_NOW, startNow);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_play);
        mVideoView = (VideoView) findViewById(R.id.vv_video_play);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_video_loading);
        mIvBack = findViewById(R.id.iv_back);
    }

    @Override
    protected void initListener() {
        mIvBack.setOnClickListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPbLoading.setVisibility(View.GONE);
                // mStartNow is set in initAfterUI before any source is given to the view, so its
                // value is known by the time preparation finishes.
                if (mStartNow) {
                    mVideoView.start();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPbLoading.setVisibility(View.GONE);
                ToastUtil.showToastSafe("视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the toast is the only feedback.
                return true;
            }
        });
    }

    @Override
    protected void initAfterUI() {
        Intent intent = getIntent();
        // valueOf needs both names present and matching an enum constant. intentTo always supplies
        // them.
        PlayMode playMode = PlayMode.valueOf(intent.getStringExtra(KEY_PLAY_MODE));
        PlayType playType = PlayType.valueOf(intent.getStringExtra(KEY_PLAY_TYPE));
        String value = intent.getStringExtra(KEY_VALUE);
        mStartNow = intent.getBooleanExtra(KEY_START_NOW, false);

        // The orientation and media controller are set before the empty-value check, so they also
        // apply when the activity then finishes at once.
        setRequestedOrientation(playMode == PlayMode.landScape
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mVideoView.setMediaController(new MediaController(this));

        if (StringUtils.isEmpty(value)) {
            ToastUtil.showToastSafe("没有视频");
            finish();
            return;
        }
        // For url the value goes straight to the view. For vid a request resolves it to a play URL
        // first.
        if (playType == PlayType.url) {
            play(value);
        } else {
            getPlayUrl(value);
        }
    }

    private void getPlayUrl(String vid) {
        HttpUtils.get(API_GET_VIDEO_PLAY_URL + "/" + vid, "2.0", (String[][]) null, new HttpUtils.HttpCallback<BaseRespProxy>() {
            @Override
            public void onOk(BaseRespProxy result) {
                String playUrl = null;
                try {
                    // Reads data.play_url from the raw response text. A missing field or invalid
                    // JSON leaves playUrl null, which leads to the failure toast.
                    playUrl = new JSONObject(result.getRespondStr()).getJSONObject("data").getString("play_url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtils.isEmpty(playUrl)) {
                    mPbLoading.setVisibility(View.GONE);
                    ToastUtil.showToastSafe("视频播放失败");
                } else {
                    play(playUrl);
                }
            }

            @Override
            public void onFailed(BaseRespProxy result) {
                super.onFailed(result);
                mPbLoading.setVisibility(View.GONE);
                ToastUtil.showToastSafe("视频播放失败");
            }

            @Override
            public void onError() {
                // Only the loading bar is hidden here; unlike onFailed, this method shows no
                // toast.
                super.onError();
                mPbLoading.setVisibility(View.GONE);
            }
        });
    }

    private void play(String url) {
        LogUtils.d("play video: " + url);
        // Setting the URI starts preparation, and playback itself begins in the prepared listener.
        mVideoView.setVideoURI(Uri.parse(url));
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses when the activity leaves the foreground and is not resumed
        // automatically.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback and frees the player before the base teardown runs.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
