/*
 * Holds one pushed service entry: an alumni id, nickname, icon link, service title and count, an
 * action, two sets of school fields and an int order. The accessors copy values through unchanged,
 * so nothing here checks them or keeps the two sets in step.
 */
package com.welsario.model;

public class PushServiceEntity {
    private String alumni_id;
    private String nick_name;
    /**
     * The field is spelled alumin_icon_url, and its accessors follow that spelling.
     */
    private String alumin_icon_url;
    private String service_title;
    /**
     * The count is text, so nothing here parses it or checks it as a number.
     */
    private String service_count;

    private String action;

    /**
     * school_zh, school_en and degree form one set of school fields, and school, school_degree and
     * school_major below form another. The class fills neither set from the other.
     */
    private String school_zh;
    private String school_en;
    private String degree;
    
    private String school;
    private String school_degree;
    private String school_major;

    /**
     * Defaults to 0, and nothing here sorts entries by it.
     */
    private int order;


    public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchool_degree() {
		return school_degree;
	}

	public void setSchool_degree(String school_degree) {
		this.school_degree = school_degree;
	}

	public String getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(String alumni_id) {
        this.alumni_id = alumni_id;
    }

    public String getAlumin_icon_url() {
        return alumin_icon_url;
    }

    public void setAlumin_icon_url(String alumin_icon_url) {
        this.alumin_icon_url = alumin_icon_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getService_title() {
        return service_title;
    }

    public void setService_title(String service_title) {
        this.service_title = service_title;
    }

    public String getService_count() {
        return service_count;
    }

    public void setService_count(String service_count) {
        this.service_count = service_count;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getSchool_zh() {
        return school_zh;
    }

    public void setSchool_zh(String school_zh) {
        this.school_zh = school_zh;
    }

    public String getSchool_en() {
        return school_en;
    }

    public void setSchool_en(String school_en) {
        this.school_en = school_en;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getSchool_major() {
        return school_major;
    }

    public void setSchool_major(String school_major) {
        this.school_major = school_major;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
