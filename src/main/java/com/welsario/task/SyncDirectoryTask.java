/*
 * Prepares the app's folder on external storage and mirrors the assets/welsario tree into it when
 * run as a Task. run makes sure the app home directory exists, then copyStandardModel walks the
 * asset tree with copyAssetsDir. That method recurses into subfolders and hands each file to
 * copyAssetData, and a false result at any level stops the whole walk.
 */
package com.welsario.task;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.welsario.base.Task;
import com.welsario.base.TaskService;
import com.welsario.utils.DateUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 创建应用目录并复制资源。
 * 
 */
public class SyncDirectoryTask extends Task {

	public SyncDirectoryTask(Activity act, TaskService.TaskCallback cb) {
		super(act, cb);
	}

	@Override
	public void run() {
		LogUtils.e("当前时间"+DateUtils.getStringDateHours(System.currentTimeMillis()+""));
		String appHome = FileUtils.getAppSdHomePath();
		File f = new File(appHome);
		if(!f.exists()) {
			LogUtils.d("SDCard 为空，new user.");
			f.mkdir();
		}
		copyStandardModel();
		LogUtils.e("当前时间"+DateUtils.getStringDateHours(System.currentTimeMillis()+""));
	}

	// 复制文件
	private boolean copyAssetData(Context context, String fileName, String targetPath) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = context.getAssets().open(fileName);
			File f = new File(targetPath + File.separator + fileName);
			// A target is rewritten only when it is missing or its length differs from the byte
			// count the asset stream reports as available; an equal length counts as up to date,
			// so a same-size content change is not copied.
			if(!f.exists() || f.length() != is.available()) {
				fos = new FileOutputStream(targetPath + File.separator + fileName);
				byte[] buffer = new byte[10240];
				int len = 0;
				while ((len = is.read(buffer)) > 0) {
					fos.write(buffer, 0, len);
				}
				fos.close();
				is.close();
			} else {
				is.close();
			}

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes again here so streams opened before an IOException are released too; errors
			// from these closes are ignored.
			try {
				if (fos != null) fos.close();
			} catch (IOException ignored) {
			}
			try {
				if (is != null) is.close();
			} catch (IOException ignored) {
			}
		}
		return false;
	}

	/**
	 * 复制asset文件到指定目录
	 * 
	 * @param context
	 * @param targetDir
	 */
	private boolean copyAssetsDir(Context context, String fileName, String targetDir) {
		try {

			File file = new File(targetDir + File.separator + fileName);
			if (!file.exists() && !file.isDirectory()) {
				file.mkdirs();
			}

			String[] fileNames = context.getAssets().list(fileName);
			for (String part : fileNames) {
				String s = fileName + File.separator + part;
				// Entries with a dot are treated as files and the rest as folders: under welsario,
				// part img gives welsario/img and recurses, while welsario/img/a.png is copied to
				// targetDir/welsario/img/a.png.
				if (s.contains(".")) {
					if (!copyAssetData(context, s, targetDir)) {
						return false;
					}
				} else {
					if (!copyAssetsDir(context, s, targetDir)) {
						return false;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;

	}

	/**
	 * 复制标准模型资源到文件中
	 */
	public void copyStandardModel() {
		String welsario = "welsario";

		// Copies assets/welsario to the root of external storage. The first failure stops the
		// walk.
		if (copyAssetsDir(mContext, welsario, Environment.getExternalStorageDirectory().getAbsolutePath())) {
			FileUtils.createFile(FileUtils.getAppSdHomePath() + "/.nomedia");
		}
	}
}
