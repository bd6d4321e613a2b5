/*
 * Holds seven string fields describing a user. Each field has a plain getter and setter with no
 * checks, so any field may be null until it is set.
 */
package com.welsario.model;

public class BasicUserInfoEntity {
	/**
	 * The field is spelled alumin_id, and its getter and setter follow that spelling, so renaming
	 * the field also changes the accessor names.
	 */
	private String alumin_id;
	private String nick_name;
	private String school;
	private String alumni_icon_url;
	private String alumni_major;
	/**
	 * Kept as a String like the other fields, so a count goes in and comes out as text, and
	 * nothing here parses or validates it.
	 */
	private String sevice_cout;
	private String service_title;
	
	
	
	public String getAlumin_id() {
		return alumin_id;
	}
	public void setAlumin_id(String alumin_id) {
		this.alumin_id = alumin_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getSchool() {
		return school;
	}
	public void setSchool(String school) {
		this.school = school;
	}
	public String getAlumni_icon_url() {
		return alumni_icon_url;
	}
	public void setAlumni_icon_url(String alumni_icon_url) {
		this.alumni_icon_url = alumni_icon_url;
	}
	public String getSevice_cout() {
		return sevice_cout;
	}
	public void setSevice_cout(String sevice_cout) {
		this.sevice_cout = sevice_cout;
	}
	public String getService_title() {
		return service_title;
	}
	public void setService_title(String service_title) {
		this.service_title = service_title;
	}
	public String getAlumni_major() {
		return alumni_major;
	}
	public void setAlumni_major(String alumni_major) {
		this.alumni_major = alumni_major;
	}
	
	
}
