/*
 * Wraps a VideoView in a layout built in code, with a title bar and a control bar drawn over it. A
 * posted runnable refreshes the seek bar and time labels every half second while the video plays.
 * Prepare, start, completion, error, pause and destroy each remove or repost that runnable so that
 * a single copy stays queued. A tracking flag set by the seek bar stops those refreshes from
 * moving the thumb under the finger. Each bar is visible only when its own setting and a shared
 * flag, toggled by every tap, are both true.
 */
package com.welsario.view.WXYVideoView;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Locale;

/**
 * Course video player: a VideoView with a title bar on top and a control bar at the bottom
 * (play/pause, position, seek bar, duration, full screen). Tapping the video shows or hides the
 * bars that are enabled. The OnWXYVideoViewListener hears when the video is prepared, starts,
 * pauses and completes. The full-screen button turns the hosting activity to landscape and back.
 */
public class WXYVideoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Called from the player callbacks, start and setVideoStop: onWXYVideoPrapred when the media
     * is prepared, onWXYVideoStart each time start runs, onWXYVideoPause only when a playing video
     * is paused, and onCompletion at the end of playback.
     */
    public interface OnWXYVideoViewListener {
        void onWXYVideoPrapred();

        void onWXYVideoStart();

        void onWXYVideoPause();

        void onCompletion();
    }

    /** For showOrientation: portrait. */
    public static final int ORIENTATION_PORTRAIT = 1;
    /** For showOrientation: landscape. */
    public static final int ORIENTATION_LANDSCAPE = 2;

    /**
     * Milliseconds between progress refreshes, so the seek bar moves at most twice a second.
     */
    private static final int PROGRESS_INTERVAL = 500;

    private VideoView mVideoView;
    private LinearLayout mTopBar;
    private TextView mTvTitle;
    private LinearLayout mBottomBar;
    private ImageView mIvPlay;
    private TextView mTvPosition;
    private SeekBar mSeekBar;
    private TextView mTvDuration;
    private ImageView mIvFullScreen;

    private OnWXYVideoViewListener mListener;
    private boolean mShowTopBar = true;
    private boolean mShowBottomBar = true;
    /**
     * Flipped by each tap; a bar shows only when this flag and that bar's own flag are both true.
     */
    private boolean mBarsShown = true;
    /**
     * True while the user drags the seek bar; updateProgress then does nothing, so the thumb
     * follows the finger and not the playback position.
     */
    private boolean mTracking;

    /**
     * Refreshes once, then reposts itself only while the video plays, so it ends on its own after
     * a pause or the end of the video.
     */
    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (mVideoView.isPlaying()) {
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public WXYVideoView(Context context) {
        this(context, null);
    }

    public WXYVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXYVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Converts dp to px and truncates; for example, 40 dp at density 2.0 gives 80 px.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initView(Context context) {
        setBackgroundColor(Color.BLACK);

        // The order of addView sets the drawing order: the video is added first, so both bars are
        // drawn over it.
        mVideoView = new VideoView(context);
        LayoutParams videoLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        videoLp.addRule(CENTER_IN_PARENT);
        addView(mVideoView, videoLp);

        mTopBar = new LinearLayout(context);
        mTopBar.setOrientation(LinearLayout.HORIZONTAL);
        mTopBar.setGravity(Gravity.CENTER_VERTICAL);
        // Half-transparent black (alpha 0x80), so the video shows through the bar.
        mTopBar.setBackgroundColor(0x80000000);
        mTopBar.setPadding(dp(12), 0, dp(12), 0);
        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvTitle.setSingleLine(true);
        // Zero width with weight 1 gives the title all the width left inside the padding.
        mTopBar.addView(mTvTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        LayoutParams topLp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
        topLp.addRule(ALIGN_PARENT_TOP);
        addView(mTopBar, topLp);

        mBottomBar = new LinearLayout(context);
        mBottomBar.setOrientation(LinearLayout.HORIZONTAL);
        mBottomBar.setGravity(Gravity.CENTER_VERTICAL);
        mBottomBar.setBackgroundColor(0x80000000);
        mIvPlay = new ImageView(context);
        mIvPlay.setImageResource(android.R.drawable.ic_media_play);
        mIvPlay.setOnClickListener(this);
        mBottomBar.addView(mIvPlay, new LinearLayout.LayoutParams(dp(40), dp(40)));
        mTvPosition = createTimeView(context);
        mBottomBar.addView(mTvPosition);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        // Weight 1 gives the seek bar all the width between the time labels and the two buttons.
        mBottomBar.addView(mSeekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mTvDuration = createTimeView(context);
        mBottomBar.addView(mTvDuration);
        mIvFullScreen = new ImageView(context);
        mIvFullScreen.setImageResource(android.R.drawable.ic_menu_zoom);
        mIvFullScreen.setOnClickListener(this);
        mBottomBar.addView(mIvFullScreen, new LinearLayout.LayoutParams(dp(40), dp(40)));
        LayoutParams bottomLp = new LayoutParams(LayoutParams.MATCH_PARENT, dp(40));
        bottomLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomBar, bottomLp);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The seek bar's range is the duration in ms, so its progress and seekTo positions
                // share one unit.
                mSeekBar.setMax(mVideoView.getDuration());
                updateProgress();
                // Removed before posting so that a second prepare does not leave two runnables
                // looping.
                removeCallbacks(mProgressRunnable);
                post(mProgressRunnable);
                if (mListener != null) {
                    mListener.onWXYVideoPrapred();
                }
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(mProgressRunnable);
                mIvPlay.setImageResource(android.R.drawable.ic_media_play);
                updateProgress();
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Stops the refresh loop and shows the play icon; the listener hears nothing about
                // errors.
                removeCallbacks(mProgressRunnable);
                mIvPlay.setImageResource(android.R.drawable.ic_media_play);
                // Handled here, so VideoView shows no dialog of its own.
                return true;
            }
        });
        // Applies the starting flags, which are all true, so both bars begin visible.
        updateBars();
    }

    private TextView createTimeView(Context context) {
        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setPadding(dp(4), 0, dp(4), 0);
        tv.setText(formatTime(0));
        return tv;
    }

    public void setOnWXYVideoViewListener(OnWXYVideoViewListener listener) {
        mListener = listener;
    }

    /**
     * Resets the labels and seek bar to 00:00 at once; the real duration is set when the video is
     * prepared.
     */
    public void setVideoPath(String path) {
        removeCallbacks(mProgressRunnable);
        mVideoView.setVideoPath(path);
        mSeekBar.setProgress(0);
        mTvPosition.setText(formatTime(0));
        mTvDuration.setText(formatTime(0));
    }

    public void setVideoTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * Plays the current video from its beginning.
     */
    public void playVideo() {
        // Seeking to 0 first makes start play from the beginning instead of the kept position.
        mVideoView.seekTo(0);
        start();
    }

    /**
     * Resumes (or starts) playback at the current position.
     */
    public void setVideoStart() {
        start();
    }

    /**
     * Pauses playback; the position is kept.
     */
    public void setVideoStop() {
        // The guard means that pausing an already paused video neither changes the icon nor calls
        // onWXYVideoPause again.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            removeCallbacks(mProgressRunnable);
            mIvPlay.setImageResource(android.R.drawable.ic_media_play);
            if (mListener != null) {
                mListener.onWXYVideoPause();
            }
        }
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Stops playback and releases the player.
     */
    public void onDestroy() {
        // Removed first so no refresh stays queued against the stopped player.
        removeCallbacks(mProgressRunnable);
        mVideoView.stopPlayback();
    }

    /**
     * Shared by playVideo, setVideoStart and the play button. Each call starts the player,
     * switches the icon to pause, restarts the refresh loop and notifies the listener, whether or
     * not the video was already playing.
     */
    private void start() {
        mVideoView.start();
        mIvPlay.setImageResource(android.R.drawable.ic_media_pause);
        removeCallbacks(mProgressRunnable);
        post(mProgressRunnable);
        if (mListener != null) {
            mListener.onWXYVideoStart();
        }
    }

    /**
     * Shows or hides the title bar.
     */
    public void setIsShowVideoBar(boolean show) {
        mShowTopBar = show;
        updateBars();
    }

    /**
     * Shows or hides the control bar.
     */
    public void setIsShowVideoBottomBar(boolean show) {
        mShowBottomBar = show;
        updateBars();
    }

    /**
     * Turns the hosting activity.
     *
     * @param orientation ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public void showOrientation(int orientation) {
        // Only an Activity context can request an orientation; with any other context the call
        // does nothing.
        if (!(getContext() instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) getContext();
        // Any value other than ORIENTATION_LANDSCAPE, unknown ones included, requests portrait.
        if (orientation == ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void updateBars() {
        mTopBar.setVisibility(mShowTopBar && mBarsShown ? VISIBLE : GONE);
        mBottomBar.setVisibility(mShowBottomBar && mBarsShown ? VISIBLE : GONE);
    }

    /**
     * Skipped while tracking so the user's drag is not overwritten. The duration is applied only
     * when it is positive, because VideoView reports none before the media is ready; the position
     * is always applied.
     */
    private void updateProgress() {
        if (mTracking) {
            return;
        }
        int position = mVideoView.getCurrentPosition();
        int duration = mVideoView.getDuration();
        if (duration > 0) {
            mSeekBar.setMax(duration);
            mTvDuration.setText(formatTime(duration));
        }
        mSeekBar.setProgress(position);
        mTvPosition.setText(formatTime(position));
    }

    /**
     * Example: 125400 ms gives 125 s, shown as 02:05. Negative values show as 00:00, and minutes
     * never roll into hours, so 3725000 ms shows as 62:05.
     */
    private static String formatTime(int millis) {
        int totalSeconds = Math.max(0, millis) / 1000;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvPlay) {
            if (mVideoView.isPlaying()) {
                setVideoStop();
            } else {
                start();
            }
        } else if (v == mIvFullScreen) {
            // The button flips the current orientation: portrait requests landscape, and every
            // other configuration value requests portrait.
            boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            showOrientation(portrait ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each completed tap toggles both bars together; returning true claims the whole gesture,
        // so this view keeps getting its events.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mBarsShown = !mBarsShown;
            updateBars();
        }
        return true;
    }

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update the label here, because updateProgress already sets the label
            // when it moves the seek bar itself.
            if (fromUser) {
                mTvPosition.setText(formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mTracking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mTracking = false;
            // The seek happens once, on release, not during the drag; tracking is cleared first so
            // that updateProgress can show the new position.
            mVideoView.seekTo(seekBar.getProgress());
            updateProgress();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        // Drops any queued refresh so it does not keep running after the view leaves the window.
        removeCallbacks(mProgressRunnable);
        super.onDetachedFromWindow();
    }
}
