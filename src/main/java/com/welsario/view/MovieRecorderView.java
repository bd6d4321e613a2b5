package com.welsario.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.welsario.utils.FileUtils;

import java.io.IOException;

/**
 * Camera preview that records video with sound to a file. The preview starts when the surface
 * is ready (or on initCamera()); record() starts a take, stop() ends it and releases the camera
 * until initCamera() is called again. A take also ends by itself after MAX_RECORD_SECONDS, and
 * the OnRecordFinishListener is told.
 */
public class MovieRecorderView extends LinearLayout implements SurfaceHolder.Callback,
        MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    /** The longest take, the same as the countdown of the recording screen. */
    public static final int MAX_RECORD_SECONDS = 360;

    private final SurfaceView mSurfaceView;
    private final SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mSurfaceReady;
    private OnRecordFinishListener mOnRecordFinishListener;
    private String mOutputPath;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCameraId = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
    }

    /**
     * @return the id of the first camera facing that way, or 0 when there is none.
     */
    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return 0;
    }

    /**
     * (Re)opens the current camera and starts its preview on this view. Does nothing until the
     * surface exists; the preview then starts by itself.
     *
     * @throws IOException if the preview cannot be shown on the surface.
     */
    public void initCamera() throws IOException {
        releaseCamera();
        if (!mSurfaceReady || Camera.getNumberOfCameras() == 0) {
            return;
        }
        mCamera = Camera.open(mCameraId);
        mCamera.setDisplayOrientation(getDisplayOrientation());
        mCamera.setPreviewDisplay(mSurfaceHolder);
        mCamera.startPreview();
    }

    /**
     * Starts recording to path.
     *
     * @throws IllegalStateException if the recorder cannot be started (no camera, no
     *                               permission, or the microphone is busy).
     */
    public void record(String path, OnRecordFinishListener listener) {
        mOnRecordFinishListener = listener;
        mOutputPath = path;
        try {
            if (mCamera == null) {
                initCamera();
            }
            if (mCamera == null) {
                throw new IllegalStateException("camera is not available");
            }
            mCamera.unlock();
            mMediaRecorder = new MediaRecorder();
            mMediaRecorder.setCamera(mCamera);
            mMediaRecorder.setOnInfoListener(this);
            mMediaRecorder.setOnErrorListener(this);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            int quality = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, quality));
            mMediaRecorder.setOrientationHint(getOrientationHint());
            mMediaRecorder.setMaxDuration(MAX_RECORD_SECONDS * 1000);
            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mMediaRecorder.setOutputFile(path);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IOException e) {
            releaseRecord();
            throw new IllegalStateException("cannot start recording", e);
        } catch (RuntimeException e) {
            releaseRecord();
            throw e;
        }
    }

    /**
     * Ends the take (if any) and releases the recorder and the camera.
     */
    public void stop() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.stop();
            } catch (RuntimeException e) {
                // Stopped right after starting: no data was written, the file is unusable and is removed.
                FileUtils.delete(mOutputPath);
            }
        }
        releaseRecord();
        releaseCamera();
    }

    /**
     * Turns between the back and the front camera. Ignored while recording.
     */
    public void switchCamera() {
        if (mMediaRecorder != null || Camera.getNumberOfCameras() < 2) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int facing = info.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        mCameraId = findCamera(facing);
        try {
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the preview.
     */
    public void setAllViewVisibility(int visibility) {
        mSurfaceView.setVisibility(visibility);
    }

    /**
     * The rotation that shows the (landscape) camera image upright on a portrait screen.
     */
    private int getOrientationHint() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info.orientation;
    }

    /**
     * The preview of a front camera is mirrored, so it turns the other way.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - info.orientation % 360) % 360;
        }
        return info.orientation;
    }

    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                || what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
            stop();
            if (mOnRecordFinishListener != null) {
                mOnRecordFinishListener.onRecordFinish();
            }
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        stop();
        if (mOnRecordFinishListener != null) {
            mOnRecordFinishListener.onRecordFinish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        try {
            initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        stop();
    }
}
