/*
 * Holds one service as shown together with its alumnus: icon, nickname, title, content, score,
 * school, major, count, type, price, hours and ids. It extends HttpImageView and adds only plain
 * accessors.
 */
package com.welsario.model;

public class ServiceInfo extends HttpImageView{
    private String alumni_icon;
    private String nick_name;
    private String service_title;
    private String service_content;
    /**
     * Two accessor pairs reach service_score: getServie_score/setServie_score and
     * getService_score/setService_score. Both pairs read and write this same field, so a value set
     * through either one can be read through the other.
     */
    private String service_score;
    private String school;
    private String school_major;
    /**
     * Count, type, price and hours are plain ints here, whereas Service keeps its prices in a list
     * of ServicePrice entries.
     */
    private int service_count;
    /**
     * service_type is a bare int, and this class ties no TYPE_ constants to it.
     */
    private int service_type;
    private int service_price;
    private int service_hour;
    /**
     * service_id and alumni_id start at 0 until they are set.
     */
    private int service_id;
    private int alumni_id;

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(int alumni_id) {
        this.alumni_id = alumni_id;
    }

    public String getAlumni_icon() {
        return alumni_icon;
    }

    public void setAlumni_icon(String alumni_icon) {
        this.alumni_icon = alumni_icon;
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

    public String getServie_score() {
        return service_score;
    }

    public void setServie_score(String servie_score) {
        this.service_score = servie_score;
    }

    public int getService_count() {
        return service_count;
    }

    public void setService_count(int service_count) {
        this.service_count = service_count;
    }

    public int getService_type() {
        return service_type;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public int getService_price() {
        return service_price;
    }

    public void setService_price(int service_price) {
        this.service_price = service_price;
    }

    public int getService_hour() {
        return service_hour;
    }

    public void setService_hour(int service_hour) {
        this.service_hour = service_hour;
    }

    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public String getService_score() {
        return service_score;
    }

    public void setService_score(String service_score) {
        this.service_score = service_score;
    }

    public String getSchool_major() {
        return school_major;
    }

    public void setSchool_major(String school_major) {
        this.school_major = school_major;
    }
}
