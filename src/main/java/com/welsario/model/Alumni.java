/*
 * Holds one alumnus's public profile (identity, school, major, degree, scores and counts) as a
 * plain Serializable bean. It appears nested inside order records and is extended by
 * AskAnswerAlumni, whose toString appends this class's output. Apart from toString, every method
 * just reads or writes one field.
 */
package com.welsario.model;

import java.io.Serializable;

/**
 * Serializable so it can travel inside a serialized OrderEntity; the private serialVersionUID
 * below pins the stream id for this class only, not for subclasses.
 */
public  class Alumni implements Serializable{
    /*
             user_id	String	是	用户id
    nick_name	String	是	昵称
    user_name	String	否	姓名
    user_icon_url	String	是	头像网址
    service_count	int	是	服务数量
    average_score	Float	是	平均分
    school	String	是	学校名称
    total_score	int	是	总分
    school_major	String	是	学校专业
    school_degree	String	是	学校学位
    */

    private static final long serialVersionUID = 7060210544600464445L;
    private String nick_name;
    private int order;
    private String service_addr;
    private String user_name;
    private String user_id;
    private String school;
    private int total_score;
    private String user_icon_url;
    /**
     * Numeric id kept alongside the String user_id; the two are set independently and nothing here
     * keeps them consistent.
     */
    private int alumni_id;
    private String school_major;
    private int service_count;
    private String school_degree;
    /**
     * Held as text, so any arithmetic or sorting on the score needs parsing first, and that
     * parsing has to cope with null or non-numeric values.
     */
    private String average_score;
    private String bkg_img_url;
    /**
     * Left out of toString, so it never shows up in logged output.
     */
    private int answer_count;

    public int getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(int answer_count) {
        this.answer_count = answer_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getService_addr() {
        return service_addr;
    }

    public void setService_addr(String service_addr) {
        this.service_addr = service_addr;
    }

    public int getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(int alumni_id) {
        this.alumni_id = alumni_id;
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

    public int getTotal_score() {
        return total_score;
    }

    public void setTotal_score(int total_score) {
        this.total_score = total_score;
    }

    public String getSchool_major() {
        return school_major;
    }

    public void setSchool_major(String school_major) {
        this.school_major = school_major;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public String getSchool_degree() {
        return school_degree;
    }

    public void setSchool_degree(String school_degree) {
        this.school_degree = school_degree;
    }

    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    public int getService_count() {
        return service_count;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public String getBkg_img_url() {
        return bkg_img_url;
    }

    public void setBkg_img_url(String bkg_img_url) {
        this.bkg_img_url = bkg_img_url;
    }

    /**
     * Prints every field except answer_count, wrapping string values in single quotes, so an unset
     * string prints as 'null'. Example: a new instance with only order set to 3 starts
     * Alumni{order=3, alumni_id=0, service_addr='null', and continues the same way.
     */
    @Override
    public String toString() {
        return "Alumni{" +
                "order=" + order +
                ", alumni_id=" + alumni_id +
                ", service_addr='" + service_addr + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", user_name='" + user_name + '\'' +
                ", school_major='" + school_major + '\'' +
                ", user_icon_url='" + user_icon_url + '\'' +
                ", service_count=" + service_count +
                ", average_score='" + average_score + '\'' +
                ", school='" + school + '\'' +
                ", total_score=" + total_score +
                ", school_degree='" + school_degree + '\'' +
                ", user_id='" + user_id + '\'' +
                ", bkg_img_url='" + bkg_img_url + '\'' +
                '}';
    }
}
