/*
 * Collects the data an alumnus submits for verification: token, names, school, major,
 * qualification, student-card image, enrolment date, school length and a referrer's contact, plus
 * a flag recording whether the picture has been uploaded. It extends SerializeObject and offers
 * only paired getters and setters. Every String field starts as an empty string, so a new instance
 * reads back an empty string rather than null for any such field not yet set. school_id starts at
 * 0 and picHasUploaded at false.
 */
package com.welsario.model;

import com.welsario.base.SerializeObject;

public class AlumniAuthEntity_V2 extends SerializeObject {

    private String token = "";	//	String	是	token
    private String user_icon_url = "";	//	String	是	校友用户头像
    private String real_name = "";	//	String	否	真实姓名
    private String real_name_en = "";	//	String	否	真实姓名(英文)
    private String school_name = "";	//	String	是	校友所在学校名称
    /**
     * The only int field. It reads 0 until set, since the empty-string defaults apply only to the
     * String fields.
     */
    private int school_id;//	Int	是	校友所在学校id
    private String major = "";	//	String	是	校友所在专业
    private String qualification = "";	//	String	是	校友所在学历
    private String img_url = "";	//	String	是	学生证图像, 这里用拼接在一起的
    /**
     * Carries a date but is held as a String; the setter stores whatever text it is given, with no
     * format check.
     */
    private String enrolment_date = "";	//	Long	是	入学时间
    private String school_years = "";	//	String	是	学制
    private String voucher_name = "";	//	String	是	推荐者名字
    private String voucher_cellphone = "";	//	String	是	推荐者电话号码
    /**
     * Defaults to false and changes only through setPicHasUploaded; nothing in this class sets it
     * from the other fields.
     */
    private boolean picHasUploaded;

    public String getToken() {
        return token;
    }

    /**
     * The setters accept null, which replaces the empty-string default, so a getter can return
     * null after being given null.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getReal_name_en() {
        return real_name_en;
    }

    public void setReal_name_en(String real_name_en) {
        this.real_name_en = real_name_en;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public int getSchool_id() {
        return school_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getEnrolment_date() {
        return enrolment_date;
    }

    public void setEnrolment_date(String enrolment_date) {
        this.enrolment_date = enrolment_date;
    }

    public String getSchool_years() {
        return school_years;
    }

    public void setSchool_years(String school_years) {
        this.school_years = school_years;
    }

    public String getVoucher_name() {
        return voucher_name;
    }

    public void setVoucher_name(String voucher_name) {
        this.voucher_name = voucher_name;
    }

    public String getVoucher_cellphone() {
        return voucher_cellphone;
    }

    public void setVoucher_cellphone(String voucher_cellphone) {
        this.voucher_cellphone = voucher_cellphone;
    }

    public boolean isPicHasUploaded() {
        return picHasUploaded;
    }

    public void setPicHasUploaded(boolean picHasUploaded) {
        this.picHasUploaded = picHasUploaded;
    }
}
