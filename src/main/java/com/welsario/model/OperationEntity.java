/*
 * Holds one operations entry: ad id, title, content, image link, type, order, add and end dates,
 * remark, extra data, an action, a status, and a video id and link. Every field except status is a
 * String, and the accessors copy values through unchanged.
 */
package com.welsario.model;

public class OperationEntity {
	/**
	 * Dates are plain text; nothing here parses them or checks that the end date comes after the
	 * add date.
	 */
	private String ad_end_date;
	
	private String ad_remark;
	
	/**
	 * Opaque text; nothing here parses it.
	 */
	private String extra_data;
	
	private String action;
	
	private String ad_add_date;
	
	private String ad_content;
	
	private String ad_id;
	
	private String ad_img_url;
	
	/**
	 * The order is held as text, so comparing two values as strings puts "10" before "9".
	 */
	private String ad_order;
	
	private String ad_title;
	
	private String ad_type;
	
	/**
	 * The only int field, defaulting to 0.
	 */
	private int status;

	/**
	 * vid and video_url are separate fields, and nothing here derives one from the other.
	 */
	private String vid;

	private String video_url;



	public String getAd_end_date() {
		return ad_end_date;
	}

	public void setAd_end_date(String ad_end_date) {
		this.ad_end_date = ad_end_date;
	}

	public String getAd_remark() {
		return ad_remark;
	}

	public void setAd_remark(String ad_remark) {
		this.ad_remark = ad_remark;
	}

	public String getExtra_data() {
		return extra_data;
	}

	public void setExtra_data(String extra_data) {
		this.extra_data = extra_data;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAd_add_date() {
		return ad_add_date;
	}

	public void setAd_add_date(String ad_add_date) {
		this.ad_add_date = ad_add_date;
	}

	public String getAd_content() {
		return ad_content;
	}

	public void setAd_content(String ad_content) {
		this.ad_content = ad_content;
	}

	public String getAd_id() {
		return ad_id;
	}

	public void setAd_id(String ad_id) {
		this.ad_id = ad_id;
	}

	public String getAd_img_url() {
		return ad_img_url;
	}

	public void setAd_img_url(String ad_img_url) {
		this.ad_img_url = ad_img_url;
	}

	public String getAd_order() {
		return ad_order;
	}

	public void setAd_order(String ad_order) {
		this.ad_order = ad_order;
	}

	public String getAd_title() {
		return ad_title;
	}

	public void setAd_title(String ad_title) {
		this.ad_title = ad_title;
	}

	public String getAd_type() {
		return ad_type;
	}

	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getVideo_url() {
		return video_url;
	}

	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
}
