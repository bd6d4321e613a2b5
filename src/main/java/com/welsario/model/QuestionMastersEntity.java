/*
 * Describes an alumnus who answers questions: identity, school, degree, major, prices, scores,
 * status, intro and a list of question tags. Most numeric-looking values, such as price, scores
 * and service count, are held as strings, while alumni_id and user_id are ints. equals and
 * hashCode use alumni_id alone, so lists and sets treat two records with the same alumni_id as the
 * same master, whatever their other fields hold.
 */
package com.welsario.model;

import java.io.Serializable;
import java.util.List;

public class QuestionMastersEntity implements Serializable {

    private int alumni_id;
    private int user_id;
    private String user_icon_url;
    private String school;
    private String user_name;
    private String price;
    private String question_price;
    private String school_degree;
    private String school_major;
    private String total_score;
    private String average_score;
    private String service_count;
    private String status;
    private String question_instro;
    private String is_read;
    /**
     * Tags are QuestionTag objects, which are also Serializable and compare by question_tag_id.
     */
    private List<QuestionTag> question_tag;

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public int getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(int alumni_id) {
        this.alumni_id = alumni_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    /**
     * The parameter is named icon_url, but the method sets user_icon_url.
     */
    public void setUser_icon_url(String icon_url) {
        this.user_icon_url = icon_url;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuestion_price() {
        return question_price;
    }

    public void setQuestion_price(String question_price) {
        this.question_price = question_price;
    }

    public String getSchool_degree() {
        return school_degree;
    }

    public void setSchool_degree(String school_degree) {
        this.school_degree = school_degree;
    }

    public String getSchool_major() {
        return school_major;
    }

    public void setSchool_major(String school_major) {
        this.school_major = school_major;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    public String getService_count() {
        return service_count;
    }

    public void setService_count(String service_count) {
        this.service_count = service_count;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuestion_instro() {
        return question_instro;
    }

    public void setQuestion_instro(String question_instro) {
        this.question_instro = question_instro;
    }

    public List<QuestionTag> getQuestion_tag() {
        return question_tag;
    }

    public void setQuestion_tag(List<QuestionTag> question_tag) {
        this.question_tag = question_tag;
    }

    /**
     * Compares only alumni_id. Two records with alumni_id 7 and different names or prices are
     * equal, so contains or remove on a list matches either one. A null argument fails the
     * instanceof test and returns false, while an instance of a subclass can still be equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof QuestionMastersEntity)) {
            return false;
        }
        QuestionMastersEntity questionMastersEntity = (QuestionMastersEntity) obj;
        return this.alumni_id == questionMastersEntity.getAlumni_id();
    }

    /**
     * Returns alumni_id itself, which keeps it consistent with equals: equal records share the
     * same hash. A HashSet that already holds a record with alumni_id 7 will not add a second one
     * with alumni_id 7.
     */
    @Override
    public int hashCode() {
        return alumni_id;
    }
}
