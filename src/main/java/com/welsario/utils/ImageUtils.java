/*
 * Lets a BaseActivity take a photo with the camera or pick one from the gallery, copies the chosen
 * image into a photo folder under the app directory, and reports the copied file's absolute path
 * to a Handler in a message whose what is MSG_PHOTO_SELECTED. Each entry point registers a result
 * listener on the activity before starting the system activity, and each listener ignores results
 * carrying the other request code. Both paths end in sendPhoto, which still sends when copying
 * failed, with a null obj. The remaining methods decode bitmaps, returning null instead of
 * throwing OutOfMemoryError, and build video thumbnails.
 */
package com.welsario.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Size;

import com.welsario.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片工具：拍照/相册选图（结果通过Handler以what=111、obj=图片路径返回）和解码
 */
public class ImageUtils {

    /**
     * 选图完成的消息，obj为图片本地路径
     */
    public static final int MSG_PHOTO_SELECTED = 111;

    /**
     * Request codes passed to startActivityForResult; each result listener returns early for any
     * other code, which keeps camera and gallery results apart.
     */
    public static final int REQUEST_CAMERA = 4101;
    public static final int REQUEST_ALBUM = 4102;

    // 解码图片时最长边的上限
    private static final int MAX_DECODE_SIZE = 1920;

    /**
     * 调用系统相机拍照
     */
    public static void localCamera(final BaseActivity activity, final Handler handler) {
        // Inserts an empty MediaStore image row first so the camera app can write the full-size
        // picture to its Uri; the millisecond timestamp gives each call its own display name.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "wxy_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        final Uri outputUri;
        try {
            // insert can return null; then no EXTRA_OUTPUT is set and the camera may only hand
            // back a small Bitmap in the "data" extra, handled in the else branch below.
            outputUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastSafe("无法使用相机");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (outputUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }
        // Registered before startActivityForResult, because the result can only arrive after the
        // camera activity has been started.
        activity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode != REQUEST_CAMERA) {
                    return;
                }
                // On cancel or failure the placeholder row inserted above is deleted so no empty
                // image entry remains; no message is sent in this case.
                if (resultCode != Activity.RESULT_OK) {
                    if (outputUri != null) {
                        activity.getContentResolver().delete(outputUri, null, null);
                    }
                    return;
                }
                String path = null;
                if (outputUri != null) {
                    // The picture is copied out of MediaStore into the app's photo folder; path
                    // stays null when the copy fails.
                    path = saveUriToFile(activity, outputUri);
                } else if (data != null && data.getExtras() != null
                        && data.getExtras().get("data") instanceof Bitmap) {
                    // Fallback when there was no output Uri: the returned Bitmap is compressed
                    // into a new JPEG file.
                    path = saveBitmapToFile((Bitmap) data.getExtras().get("data"));
                }
                // Sent even when path is null, so the receiving Handler must check obj before
                // using it.
                sendPhoto(handler, path);
            }
        });
        // Without a camera app the intent cannot be resolved; the user gets a toast and no message
        // is ever sent.
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToastSafe("无法使用相机");
        }
    }

    /**
     * 从相册选择图片
     */
    public static void localFile(final BaseActivity activity, final Handler handler) {
        // ACTION_PICK over the external images collection returns the chosen item's content Uri in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.setOnActivityResultListener(new BaseActivity.OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Cancellation or a missing Uri sends no message at all; only a failed copy
                // further down yields a null path.
                if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK
                        || data == null || data.getData() == null) {
                    return;
                }
                sendPhoto(handler, saveUriToFile(activity, data.getData()));
            }
        });
        try {
            activity.startActivityForResult(intent, REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToastSafe("无法打开相册");
        }
    }

    /**
     * A null handler drops the result silently; otherwise obj carries the path, possibly null.
     */
    private static void sendPhoto(Handler handler, String path) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = MSG_PHOTO_SELECTED;
        msg.obj = path;
        handler.sendMessage(msg);
    }

    /**
     * Each call names a new file after the current millisecond and creates the photo folder on
     * first use; if the folder cannot be created, opening the stream in the callers throws an
     * IOException that becomes a null path.
     */
    private static File newPhotoFile() {
        File dir = new File(FileUtils.getAppSdHomePath(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "img_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * 把图片内容复制到应用目录下，返回文件路径，失败返回null
     */
    private static String saveUriToFile(Activity activity, Uri uri) {
        // Copies any content Uri byte for byte into a new file in the photo folder, so the caller
        // gets a plain file path instead of a Uri.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // openInputStream can return null for some providers; no target file is created in
            // that case.
            if (in == null) {
                return null;
            }
            File file = newPhotoFile();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Input is closed before output; a close failure is only logged and does not change
            // the path already returned.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String saveBitmapToFile(Bitmap bitmap) {
        File file = newPhotoFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes the bitmap as JPEG at quality 90 into the freshly named file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解码本地图片，过大的图片按2的幂缩小，最长边不超过1920
     */
    public static Bitmap decodeFile(String path) {
        // Two passes: this first call reads only the image dimensions into options without
        // allocating pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until both sides fit within 1920. Example: 4000x3000 gives 2000 at
        // sample 2, still too wide, then 1000x750 at sample 4, so the bitmap is decoded at
        // 1000x750. If bounds could not be read, outWidth and outHeight are -1 and sample stays 1.
        while (options.outWidth / sample > MAX_DECODE_SIZE || options.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        // A fresh Options object drops inJustDecodeBounds so the second call really decodes
        // pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes at full size with no sampling; only running out of memory is turned into null.
     */
    public static Bitmap decodeStream(InputStream is) {
        try {
            return BitmapFactory.decodeStream(is);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeByteArray(byte[] data, int offset, int length) {
        try {
            return BitmapFactory.decodeByteArray(data, offset, length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取视频第一帧缩略图
     *
     * @param size 缩略图尺寸，为null时使用系统MINI_KIND尺寸
     */
    @SuppressWarnings("deprecation")
    public static Bitmap getVideoThumbnail(String videoPath, Size size) {
        try {
            // The File and Size overload exists only from API 29; older devices or a null size use
            // the MINI_KIND overload, which ignores any requested size.
            if (size != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return ThumbnailUtils.createVideoThumbnail(new File(videoPath), size, null);
            }
            return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Null-safe and safe to call twice: an already recycled bitmap is skipped.
     */
    public static void recyleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
