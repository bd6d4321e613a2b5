/*
 * Holds one service's data as plain get/set pairs on top of SerializeObject: title, content,
 * category and alumni ids, price, address and schedule lists, two duration fields and tags.
 * Transient fields carry display text such as tag names and the category name alongside. The
 * date-keyed schedule map is kept both as an object and as JSON in scheduleMapStr. setScheduleMap
 * writes both, and getScheduleMap rebuilds a map from the string when the object field is null.
 */
package com.welsario.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsario.base.ExcludeField;
import com.welsario.base.SerializeObject;
import com.welsario.utils.LogUtils;
import com.welsario.utils.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ServiceModel extends SerializeObject{
	/**
	 * Transient, so default Java and Gson serialization skip it; it is filled from outside for
	 * display only.
	 */
	private transient String tagNameStr;// 标签名
	/**
	 * JSON form of scheduleMap, written by setScheduleMap and parsed back by getScheduleMap; it is
	 * transient like the map itself.
	 */
	private transient String scheduleMapStr;// 日程表
	private transient String categoryName;// 服务类别名
	@ExcludeField
	private transient HashMap<Date, List<ScheduleEntity>> scheduleMap;// 日程表
	@ExcludeField
	private int lang = 0;

	@ExcludeField
	private String token;


	private int service_id;
	private String service_title, service_content;
	private int service_category_id, alumni_id;
	private List<Service.ServicePrice> service_price;// 收费列表
	private List<Service.ServiceAddress> service_address;// 地址列表
	private List<ScheduleEntity> service_schedule;// 时间列表
	/**
	 * Hours and seconds are stored separately, and nothing in this class converts one into the
	 * other or keeps them in step.
	 */
	private int duration_hout;// 持续小时
	private long duration_seconds;// 持续时间 单位秒

	/**
	 * Starts as an empty string, so the getter gives "" rather than null until a caller sets
	 * something else.
	 */
	private String user_add_tag = "";// 自定义标签
	private List<Integer> service_tag;// 服务标签列表

	public int getDuration_hout() {
		return duration_hout;
	}

	public void setDuration_hout(int duration_hout) {
		this.duration_hout = duration_hout;
	}

	public long getDuration_seconds() {
		return duration_seconds;
	}

	public void setDuration_seconds(long duration_seconds) {
		this.duration_seconds = duration_seconds;
	}

	public int getLang() {
		return lang;
	}

	public void setLang(int lang) {
		this.lang = lang;
	}

	public int getService_id() {
		return service_id;
	}

	public void setService_id(int service_id) {
		this.service_id = service_id;
	}

	public String getService_title() {
		return service_title;
	}

	public void setService_title(String service_title) {
		this.service_title = service_title;
	}

	public String getService_content() {
		return service_content;
	}

	public void setService_content(String service_content) {
		this.service_content = service_content;
	}

	public int getService_category_id() {
		return service_category_id;
	}

	public void setService_category_id(int service_category_id) {
		this.service_category_id = service_category_id;
	}

	public int getAlumni_id() {
		return alumni_id;
	}

	public void setAlumni_id(int alumni_id) {
		this.alumni_id = alumni_id;
	}

	public List<Service.ServicePrice> getService_price() {
		return service_price;
	}

	public void setService_price(List<Service.ServicePrice> service_price) {
		this.service_price = service_price;
	}

	public List<Service.ServiceAddress> getService_address() {
		return service_address;
	}

	public void setService_address(List<Service.ServiceAddress> service_address) {
		this.service_address = service_address;
	}

	public List<ScheduleEntity> getService_schedule() {
		return service_schedule;
	}

	public void setService_schedule(List<ScheduleEntity> service_schedule) {
		this.service_schedule = service_schedule;
	}

	public void setToken(String str){
		token = str;
	}
	
	public String getToken(){
		return token;
	}
	
	public String getUser_add_tag() {
		return user_add_tag;
	}

	public void setUser_add_tag(String user_add_tag) {
		this.user_add_tag = user_add_tag;
	}

	public List<Integer> getService_tag() {
		return service_tag;
	}

	public void setService_tag(List<Integer> service_tag) {
		this.service_tag = service_tag;
	}

	public String getTagNameStr() {
		return tagNameStr;
	}

	public void setTagNameStr(String tagNameStr) {
		this.tagNameStr = tagNameStr;
	}

	public String getScheduleMapStr() {
		return scheduleMapStr;
	}

	public void setScheduleMapStr(String scheduleMapStr) {
		this.scheduleMapStr = scheduleMapStr;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public HashMap<Date, List<ScheduleEntity>> getScheduleMap() {
		// Parsing happens only when the object map is null and scheduleMapStr has content. The
		// parsed map is returned but not stored in the field, so every such call parses the string
		// again.
		if (scheduleMap == null && !StringUtils.isEmpty(scheduleMapStr)) {
			HashMap<Date, List<ScheduleEntity>> map = null;
			try {
				map = new Gson().fromJson(scheduleMapStr,
						new TypeToken<HashMap<Date, List<ScheduleEntity>>>() {
						}.getType());
			} catch (Exception e) {
				// On a parse failure the error is logged and null is returned, the same result as
				// having no schedule.
				LogUtils.e("##### 日程数据解析出错！");
			}
			return map;
		}
		return scheduleMap;
	}

	public void setScheduleMap(
			HashMap<Date, List<ScheduleEntity>> scheduleMap) {

		// The JSON string is written before the field so both hold the same map. If Gson throws,
		// scheduleMapStr keeps its earlier value while the field still takes the new map.
		try {
			scheduleMapStr = new Gson().toJson(scheduleMap,
					new TypeToken<HashMap<Date, List<ScheduleEntity>>>() {
					}.getType());
		} catch (Exception e) {
			LogUtils.e("##### 日程数据转化出错！");
		}

		this.scheduleMap = scheduleMap;
	}

}
