// Stand-in for Rong IMKit's picture viewer (outside SDK not served here): a fragment, built in code, that
// shows an image message full size: the local copy when there is one, else the uploaded image fetched into
// the cache folder. The listener learns where the picture is on disk, or that fetching it failed.
package io.rong.imkit.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class PhotoFragment extends Fragment {

    public interface PhotoDownloadListener {
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ImageView mImageView;
    private Uri mShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mImageView = new ImageView(inflater.getContext());
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (mShown != null) {
            show(mShown);
        }
        return mImageView;
    }

    public void initPhoto(Message message, final PhotoDownloadListener listener) {
        ImageMessage image = (ImageMessage) message.getContent();
        Uri local = image.getLocalUri();
        if (local != null && local.getPath() != null && new File(local.getPath()).exists()) {
            show(local);
            if (listener != null) {
                listener.onDownloaded(local);
            }
            return;
        }
        final Uri remote = image.getRemoteUri();
        if (remote == null || getActivity() == null) {
            if (listener != null) {
                listener.onDownloadError();
            }
            return;
        }
        final File target = new File(getActivity().getCacheDir(), "rong_image_" + Integer.toHexString(remote.toString().hashCode()));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(remote.toString(), target);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            Uri uri = Uri.fromFile(target);
                            show(uri);
                            if (listener != null) {
                                listener.onDownloaded(uri);
                            }
                        } else if (listener != null) {
                            listener.onDownloadError();
                        }
                    }
                });
            }
        }).start();
    }

    private void show(Uri uri) {
        mShown = uri;
        if (mImageView == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }

    private static boolean fetch(String url, File target) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            target.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
