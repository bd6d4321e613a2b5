/*
 * Plain bean holding an alumnus's summary (id, nickname, school, icon URL, major, service count
 * and a service title), all as Strings, with a getter and setter for each.
 */
package com.welsario.model;

public class AlumniEntity {
    /**
     * The id is a String here, unlike the int alumni_id in Alumni, so moving a value between the
     * two needs parsing.
     */
    private String alumin_id;
    private String nick_name;
    private String school;
    private String alumni_icon_url;
    private String alumni_major;
    /**
     * A count kept as text; it reads null until set, not zero.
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
