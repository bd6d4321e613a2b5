/*
 * Describes the response to a request for services of one kind: a list of ServiceOfType records,
 * each with its own ids, ordering numbers, title, content and status, plus an optional nested
 * Alumni profile. The parser named in the annotation fills these classes from the response body,
 * and HttpRespList supplies the list handling, so this file only defines the shape of each
 * element. Every member is a plain field with a getter and setter, with no checks or derived
 * values. Whatever the response holds, including keys left at null or zero, reaches callers
 * unchanged.
 */
package com.welsario.httpentity;

import com.welsario.model.QuestionTag;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

/**
 * The annotation names JsonResponseParser as the decoder for this response type, and the type
 * argument on HttpRespList fixes the element type to ServiceOfType.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class ServiceOfTypeProxy extends HttpRespList<ServiceOfTypeProxy.ServiceOfType> {

    /**
     * Declared as a non-static inner class, so by Java rules each instance is bound to an
     * enclosing ServiceOfTypeProxy and cannot be created with a plain new from outside one, unlike
     * the static Alumni below.
     */
    public class ServiceOfType {
        /**
         * Sits beside the nested alumni object, but nothing here keeps the two in step, so
         * alumni_id and alumni.getAlumni_id() can differ if the response gives different values.
         */
        private int alumni_id;
        /**
         * The ordering values are primitive ints, so a value that is never set reads back as 0,
         * not null, and cannot be told apart from an explicit 0.
         */
        private int category_order;
        /**
         * Held as a whole number of seconds, so a 90-second entry is 90; no conversion to other
         * units happens here.
         */
        private int duration_seconds;
        private int promote_order;
        private int school_page_order;
        private int service_category_id;
        /**
         * Strings have no default value, so service_content and service_title stay null when never
         * set, and callers must check before use.
         */
        private String service_content;
        private int service_id;
        private String service_title;
        private int status;
        private int user_id;
        /**
         * Null when no alumni object was filled in, since nothing initialises it.
         */
        private Alumni alumni;

        public Alumni getAlumni() {
            return alumni;
        }

        public void setAlumni(Alumni alumni) {
            this.alumni = alumni;
        }

        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        public int getCategory_order() {
            return category_order;
        }

        public void setCategory_order(int category_order) {
            this.category_order = category_order;
        }

        public int getDuration_seconds() {
            return duration_seconds;
        }

        public void setDuration_seconds(int duration_seconds) {
            this.duration_seconds = duration_seconds;
        }

        public int getPromote_order() {
            return promote_order;
        }

        public void setPromote_order(int promote_order) {
            this.promote_order = promote_order;
        }

        public int getSchool_page_order() {
            return school_page_order;
        }

        public void setSchool_page_order(int school_page_order) {
            this.school_page_order = school_page_order;
        }

        public int getService_category_id() {
            return service_category_id;
        }

        public void setService_category_id(int service_category_id) {
            this.service_category_id = service_category_id;
        }

        public String getService_content() {
            return service_content;
        }

        public void setService_content(String service_content) {
            this.service_content = service_content;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }

    /**
     * Static nested class, so it can be created and used without a proxy instance; it holds the
     * profile data nested under each service.
     */
    public static class Alumni{
        private String address;
        private int alumni_id;
        /**
         * average_score and question_price are Strings while total_score is an int, so callers
         * must parse the first two before doing arithmetic; a value such as "4.5" stays text here.
         */
        private String average_score;
        private String bkg_img_url;
        private int gender;
        private int is_read;
        private String nick_name;
        private int question_active;
        private String question_instro;
        private String question_price;
        private String school;
        private String school_degree;
        private String school_major;
        private int status;
        private int total_score;
        private String user_icon_url;
        private int user_id;
        private String user_name;
        private String user_signature;
        private String uuid;
        /**
         * answer_count and service_count are plain counts taken as given; nothing here recomputes
         * them from question_tag or any other list.
         */
        private int answer_count;
        /**
         * Null unless set. The getter returns the same list object that was stored, so changes
         * made through it also change this profile.
         */
        private List<QuestionTag> question_tag;
        private int service_count;

        public int getAnswer_count() {
            return answer_count;
        }

        public void setAnswer_count(int answer_count) {
            this.answer_count = answer_count;
        }

        public int getService_count() {
            return service_count;
        }

        public void setService_count(int service_count) {
            this.service_count = service_count;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        public String getAverage_score() {
            return average_score;
        }

        public void setAverage_score(String average_score) {
            this.average_score = average_score;
        }

        public String getBkg_img_url() {
            return bkg_img_url;
        }

        public void setBkg_img_url(String bkg_img_url) {
            this.bkg_img_url = bkg_img_url;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public int getQuestion_active() {
            return question_active;
        }

        public void setQuestion_active(int question_active) {
            this.question_active = question_active;
        }

        public String getQuestion_instro() {
            return question_instro;
        }

        public void setQuestion_instro(String question_instro) {
            this.question_instro = question_instro;
        }

        public String getQuestion_price() {
            return question_price;
        }

        public void setQuestion_price(String question_price) {
            this.question_price = question_price;
        }

        public List<QuestionTag> getQuestion_tag() {
            return question_tag;
        }

        public void setQuestion_tag(List<QuestionTag> question_tag) {
            this.question_tag = question_tag;
        }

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

        public String getSchool_major() {
            return school_major;
        }

        public void setSchool_major(String school_major) {
            this.school_major = school_major;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTotal_score() {
            return total_score;
        }

        public void setTotal_score(int total_score) {
            this.total_score = total_score;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public void setUser_icon_url(String user_icon_url) {
            this.user_icon_url = user_icon_url;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_signature() {
            return user_signature;
        }

        public void setUser_signature(String user_signature) {
            this.user_signature = user_signature;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

    }
}
