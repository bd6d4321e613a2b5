/*
 * Shows an image message in a PhotoFragment and lets the user copy the downloaded image into the
 * public DCIM directory. initView reads the Message from the "message" intent extra, prefers its
 * local URI over its remote one, and hands the message to the fragment. The fragment's download
 * callback stores the file URI in mDownloaded. The save branch of onClick refuses to run until
 * that URI is set, and the back button simply finishes the activity.
 */
package com.welsario.im;

import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsario.base.BaseActivity;
import com.welsario.utils.FileUtils;
import com.welsario.utils.LogUtils;
import com.welsario.utils.ToastUtil;
import com.welsario.wxy.R;

import io.rong.imkit.tools.PhotoFragment;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class PhotoActivity extends BaseActivity {

    @ViewInject(R.id.lin_options)
    LinearLayout mLinSave;
    @ViewInject(R.id.tv_back)
    TextView mTvBack;
    @ViewInject(R.id.tv_save)
    TextView mTvSave;

    PhotoFragment mPhotoFragment;

    Uri mUri;
    /**
     * Stays null until PhotoFragment reports a finished download; the save branch of onClick
     * checks it before touching the file system.
     */
    Uri mDownloaded;

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_save:
                // Pressing save before the download callback has fired only shows a wait toast and
                // copies nothing.
                if (mDownloaded == null) {
                    ToastUtil.showToastSafe("正在下载，请稍后保存！");
                    return;
                }
                String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                File dir = new File(savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File src = new File(mDownloaded.getPath());
                // The destination name is the cached file's name plus ".jpg", so "abc" becomes
                // "abc.jpg" and "abc.png" becomes "abc.png.jpg".
                String destFile = src.getName() + ".jpg";
                File dst = new File(dir.getAbsolutePath(), destFile);
                // An existing destination gets the same toast as a successful save, so a second
                // press never copies or overwrites the file.
                if (dst.exists()) {
                    ToastUtil.showToastSafe("文件已保存！");
                    return;
                }
                // The DCIM path is handed to FileUtils.refreshDCIMPath and logged only when the
                // copy reports success.
                if (FileUtils.copyFile(src, dst, true)) {
                    ToastUtil.showToastSafe("文件已保存！");
                    FileUtils.refreshDCIMPath(dst.getAbsolutePath());
                    LogUtils.d("Save to :" + dst.getAbsolutePath());
                } else {
                    ToastUtil.showToastSafe("文件保存出错！");
                }

                break;
            case R.id.tv_back:
                finish();
                break;

        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.act_im_photo);
        x.view().inject(this);
        mPhotoFragment = (PhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photo_fragment);

        // Without a "message" extra the activity closes at once and the fragment is never
        // initialised.
        Message message = getIntent().getParcelableExtra("message");

        if (message == null) {
            finish();
            return;
        }

        // The caller must pass a message whose content is an ImageMessage; any other content type
        // makes this cast throw ClassCastException.
        ImageMessage imageMessage = (ImageMessage) (message.getContent());
        mUri = imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri();

        // When both URIs are null the fragment is not started, so mDownloaded stays null and save
        // keeps showing the wait toast.
        if (mUri != null) {
            mPhotoFragment.initPhoto(message, new PhotoFragment.PhotoDownloadListener() {
                @Override
                public void onDownloadError() {
                    ToastUtil.showToastSafe(io.rong.imkit.R.string.rc_notice_download_fail);
                }

                @Override
                public void onDownloaded(Uri uri) {
                    mDownloaded = uri;
                }
            });
        }

    }

    @Override
    protected void initListener() {
        mTvSave.setOnClickListener(this);
        mTvBack.setOnClickListener(this);
    }

    @Override
    protected void initAfterUI() {

    }
}
