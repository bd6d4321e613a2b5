/*
 * Seeds shared preferences from two bundled asset files, baseHomeType.txt and baseAllType.txt,
 * when run as a Task. Each file is parsed as a JSON object whose data and version strings go into
 * a ServiceTypeEntitiy. That version is compared with the one stored earlier, and only a different
 * version overwrites both the stored version and the stored data. The home file is handled before
 * the all-types file inside one try block, so any failure in the first, such as a missing key,
 * skips the second.
 */
package com.welsario.task;

import android.content.Context;

import com.google.gson.Gson;
import com.welsario.base.Task;
import com.welsario.base.TaskService;
import com.welsario.utils.AppUtils;
import com.welsario.utils.FileUtils;
import com.welsario.utils.LogUtils;

import org.json.JSONObject;

/**
 * 初始化基础数据。<br/>
 * 主要包括主页类型和全部类型数据。
 * 
 */
public class InitDataBase extends Task {

	public InitDataBase(Context ctx, TaskService.TaskCallback cb) {
		super(ctx, cb);
	}

	@Override
	public void run() {
		try {

			Gson gson = new Gson();
			//创建Json对象
			
			JSONObject jso = new JSONObject(FileUtils.getFromAssets(mContext, "baseHomeType.txt"));
			ServiceTypeEntitiy data = new ServiceTypeEntitiy();
			data.setData(jso.getString("data"));
			data.setVersion(jso.getString("version"));
			
			// Equal versions leave the stored data untouched, so unchanged assets cause no
			// preference write.
			if(!data.getVersion().equals(AppUtils.getSPString(mContext, "home_version"))){
				AppUtils.setSPString(mContext, "home_version", data.getVersion());
				LogUtils.d("mHomeTypeList dataStr = " + data.getData().toString());
				AppUtils.setSPString(mContext, "homeType", data.getData().toString());	
			}


			//创建Json对象
			JSONObject jso1 = new JSONObject(FileUtils.getFromAssets(mContext, "baseAllType.txt"));
			ServiceTypeEntitiy data1 = new ServiceTypeEntitiy();
			data1.setData(jso1.getString("data"));
			data1.setVersion(jso1.getString("version"));

			
			if(!data1.getVersion().equals(AppUtils.getSPString(mContext, "all_version"))){
				AppUtils.setSPString(mContext, "all_version", data1.getVersion());
				LogUtils.d("mAllTypeList dataStr = " + data1.getData().toString());
				AppUtils.setSPString(mContext, "allType", data1.getData().toString());	
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static  class ServiceTypeEntitiy{
		private String version;
		private String data;
		public String getVersion() {
			return version;
		}
		public void setVersion(String version) {
			this.version = version;
		}
		public String getData() {
			return data;
		}
		public void setData(String data) {
			this.data = data;
		}
		
	}


}
