/*
 * SerializeObject subclass holding one followed school: an icon link, Chinese and English names,
 * an id, a follow date, a server title, an alumni name, a degree and a notice count. Values pass
 * through plain accessors with no checks, and the two ints start at 0.
 */
package com.welsario.model;

import com.welsario.base.SerializeObject;

public class FocusData extends SerializeObject {
    private String icon_url;
    private String school_zh_name;
    private String school_en_name;
    private int school_id = 0;
    private String focus_date;
    /**
     * The field name begins with a capital S while its accessors are getServer_title and
     * setServer_title, so any mapping by field name sees Server_title.
     */
    private String Server_title;
    private String alumi_name;
    private String degree;

    /**
     * Defaults to 0 and changes only through its setter.
     */
    private int notice_num = 0;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getSchool_zh_name() {
        return school_zh_name;
    }

    public void setSchool_zh_name(String school_zh_name) {
        this.school_zh_name = school_zh_name;
    }

    public String getSchool_en_name() {
        return school_en_name;
    }

    public void setSchool_en_name(String school_en_name) {
        this.school_en_name = school_en_name;
    }

    public String getFocus_date() {
        return focus_date;
    }

    public void setFocus_date(String focus_date) {
        this.focus_date = focus_date;
    }

    public String getServer_title() {
        return Server_title;
    }

    public void setServer_title(String server_title) {
        // The parameter differs from the field only in case, so the plain assignment reaches the
        // field without this.
        Server_title = server_title;
    }

    public String getAlumi_name() {
        return alumi_name;
    }

    public void setAlumi_name(String alumi_name) {
        this.alumi_name = alumi_name;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public int getNotice_num() {
        return notice_num;
    }

    public void setNotice_num(int notice_num) {
        this.notice_num = notice_num;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }
}
