/*
 * Builds paths under a "welsario" directory on external storage and under the app cache, creates,
 * copies and recursively deletes files, reads text assets, totals and formats sizes, and asks the
 * media scanner to index a file. The download folder and the recorded-answer paths create their
 * directory on the way; getAppSdHomePath and getLogoUrl do not. I/O failures are printed and
 * turned into false, an empty string or no action rather than thrown, and streams are closed
 * through closeQuietly in finally blocks.
 */
package com.welsario.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.welsario.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件与路径工具。应用目录为外部存储下的welsario（assets/welsario在启动时复制到这里）
 */
public class FileUtils {

    private static final String APP_HOME = "welsario";

    /**
     * 应用在外部存储上的根目录
     */
    public static String getAppSdHomePath() {
        // Rebuilt from external storage on each call; nothing is created here.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + APP_HOME;
    }

    /**
     * 下载目录，不存在时创建
     */
    public static String getAppSdHomeDownloadPath() {
        String path = getAppSdHomePath() + File.separator + "download";
        File dir = new File(path);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the path is returned either way.
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 升级安装包的保存路径
     */
    public static String getDownloadApkPath() {
        // A fixed name, so each new download goes to the same file.
        return getAppSdHomeDownloadPath() + File.separator + "wxy_update.apk";
    }

    /**
     * 应用缓存目录（图片缓存等）
     */
    public static String getCacheDir() {
        return BaseApplication.getApplication().getCacheDir().getAbsolutePath();
    }

    /**
     * 分享用的应用logo（由assets/welsario/logo.png复制而来）
     */
    public static String getLogoUrl() {
        return getAppSdHomePath() + File.separator + "logo.png";
    }

    /**
     * 录制视频回答的文件
     */
    public static String getVideoUrl() {
        // ensureHome creates the directory first so a recorder can open the file at once; the
        // fixed name means each recording reuses the same file.
        return ensureHome() + File.separator + "answer_video.mp4";
    }

    /**
     * 录制语音回答的文件（AMR）
     */
    public static String getVoiceUrl() {
        return ensureHome() + File.separator + "answer_voice.amr";
    }

    private static String ensureHome() {
        String home = getAppSdHomePath();
        File dir = new File(home);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return home;
    }

    /**
     * 创建文件（含上级目录），已存在时不做处理
     */
    public static void createFile(String path) {
        File file = new File(path);
        // An existing file or directory is left untouched.
        if (file.exists()) {
            return;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // Errors are only printed; the caller gets no result.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除文件或目录（递归）
     */
    public static void delete(String path) {
        // Null or empty paths do nothing.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        if (!file.exists()) {
            return;
        }
        // Children are removed first because File.delete removes only empty directories.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    /**
     * 复制文件
     *
     * @param rewrite 目标存在时是否覆盖
     */
    public static boolean copyFile(File src, File dst, boolean rewrite) {
        // Missing, non-regular or unreadable sources return false without touching dst.
        if (src == null || !src.exists() || !src.isFile() || !src.canRead()) {
            return false;
        }
        if (dst.exists()) {
            if (!rewrite) {
                return false;
            }
            // With rewrite the old target is removed before writing; without it an existing dst
            // makes the copy return false.
            dst.delete();
        }
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 通知媒体库扫描新文件，使其出现在相册中
     */
    public static void refreshDCIMPath(String path) {
        Context ctx = BaseApplication.getCurruntContext();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        ctx.sendBroadcast(intent);
    }

    /**
     * 读取assets中的文本文件（UTF-8）
     */
    public static String getFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            // Decodes all bytes at once, so multibyte UTF-8 characters split across buffer reads
            // stay whole.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing asset returns the same empty string as an empty file.
            return "";
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * 计算文件或目录大小，返回如"0KB"、"356KB"、"1.25MB"、"1.02GB"
     */
    public static String caculateFileSize(String path) {
        long size = getFileSize(new File(path));
        // Below 1 MiB whole KB are truncated: 1023 bytes give "0KB", 364544 give "356KB"; 1310720
        // bytes give "1.25MB".
        if (size < 1024L * 1024L) {
            return size / 1024L + "KB";
        } else if (size < 1024L * 1024L * 1024L) {
            // Locale.US keeps the decimal point a dot whatever the device language.
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024f * 1024f));
    }

    private static long getFileSize(File file) {
        // A missing path counts as 0; directories are summed recursively.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when the directory cannot be read, which adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Close errors are printed rather than thrown, so they never replace the result of the calling
     * method.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
