/*
 * Snapshot of device and app details taken in the constructor, stored as public strings. Every
 * value is read through AppUtils, PushAgent or BaseApplication.getCurruntContext() at construction
 * time, so an instance reflects the device only as it was when built, and later changes need a new
 * instance.
 */
package com.welsario.model;

import com.umeng.message.PushAgent;
import com.welsario.base.BaseApplication;
import com.welsario.utils.AppUtils;

public class DeviceEntity extends BaseRequestDataEntity{
	public String channel_code = "";
	public String app_version_name = "";
	public String imei_code = "";
	public String sim_code = "";
	public String device_token = "";
	public String umeng_token = "";
	public String cpu_info = "";
	public String rom_info = "";
	public String wifi_mac = "";
	public String vendor = "";
	public String location = "";
	public String connection_type = "";
	public String ip_addr = "";

	
	
	/**
	 * The field initializers first set each string to "", and the constructor body then overwrites
	 * every one of them. setLang and setStatus set the inherited values to 0 before these lookups
	 * run.
	 */
	public DeviceEntity(){
		setLang(0);
		setStatus(0);
		
		channel_code = AppUtils.getChannelCode(BaseApplication.getCurruntContext());
		app_version_name = AppUtils.getVersionName(BaseApplication.getCurruntContext());
		imei_code = AppUtils.getIMEI(BaseApplication.getCurruntContext());
		sim_code = AppUtils.getSimCode(BaseApplication.getCurruntContext());
		device_token = AppUtils.getDeviceToken();
		umeng_token = PushAgent.getInstance(BaseApplication.getCurruntContext()).getRegistrationId();
		cpu_info = AppUtils.getCpuInfo();
		rom_info = AppUtils.getRomInfo();
		wifi_mac = AppUtils.getWlanMAC(BaseApplication.getCurruntContext());
		vendor = AppUtils.getPhoneVendor();
		// Read by the key "location" through getSPString rather than computed in this class.
		location = AppUtils.getSPString(BaseApplication.getCurruntContext(), "location");
		connection_type = AppUtils.getNetworkType(BaseApplication.getCurruntContext());
		ip_addr = AppUtils.getPhoneIpAddress();
	}
	
	@Override
	public String toString(){
		// The ten %s placeholders take the ten arguments in order. wifi_mac, location and ip_addr
		// are not printed, and any line added to the format needs its argument added at the same
		// position.
		return String.format(
				"\n"
				+"+-----------------------------------------------------------+\n"
				+"+ ChannelCode = %s\n"
				+"+ AppVersion = %s\n"
				+"+ IMEI = %s\n"
				+"+ SIM = %s\n"
				+"+ DeviceToken = %s\n"
				+"+ UMToken = %s\n"
				+"+ CPU = %s\n"
				+"+ ROM = %s\n"
				+"+ VENDOR = %s\n"
				+"+ connection_type = %s\n"
				+"+-----------------------------------------------------------+\n",
				channel_code, app_version_name, imei_code, sim_code, device_token, umeng_token, cpu_info, rom_info, vendor, connection_type);
	}
	

}
