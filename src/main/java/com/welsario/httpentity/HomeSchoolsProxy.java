/*
 * Describes a school-list response: the outer class binds HttpRespList's element type to
 * HomeSchool, and the annotation names JsonResponseParser as the parser xUtils uses. HomeSchool is
 * a bean with a getter and setter per field and no logic, holding one school's names, address,
 * description, images, page link, ranking, ordering and follow data.
 */
package com.welsario.httpentity;

import com.welsario.base.SerializeObject;

import org.xutils.http.annotation.HttpResponse;

/**
 * 名校
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HomeSchoolsProxy extends HttpRespList<HomeSchoolsProxy.HomeSchool> {

    /**
     * Unlike the static nested beans in the sibling response classes, this is an inner class, so
     * each instance is tied to an enclosing HomeSchoolsProxy, and outside code needs a proxy
     * object, as in proxy.new HomeSchool(), to create one directly.
     */
    public class HomeSchool extends SerializeObject {
        /**
         * alumni_count, follow_count and is_follow are Strings here, while HighSchoolEntity keeps
         * its alumni, follow and is_follow values as ints, so moving data between the two classes
         * needs parsing.
         */
        private String alumni_count;
        private String follow_count;
        /**
         * grade_id, location_id and school_id are the only int fields, and they stay 0 when unset,
         * while every String field stays null.
         */
        private int grade_id;
        private String homepage_order;
        private String is_follow;
        private int location_id;
        private String logo_img_url;
        private String promote_order;
        /**
         * Held as text, so sorting by it compares characters: "10" comes before "9" unless it is
         * parsed first.
         */
        private String ranking;
        private String school_addr;
        private String school_desc;
        private int school_id;
        private String school_img_url;
        private String school_name_en;
        private String school_name_zh;
        private String school_page_url;
        /**
         * A String, even though grade_id, location_id and school_id are ints, so matching it
         * against a numeric id needs conversion.
         */
        private String school_type_id;
        /**
         * Raw text; nothing in this class parses it into a date.
         */
        private String update_date;

        public String getAlumni_count() {
            return alumni_count;
        }

        public void setAlumni_count(String alumni_count) {
            this.alumni_count = alumni_count;
        }

        public String getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(String follow_count) {
            this.follow_count = follow_count;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public String getHomepage_order() {
            return homepage_order;
        }

        public void setHomepage_order(String homepage_order) {
            this.homepage_order = homepage_order;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public int getLocation_id() {
            return location_id;
        }

        public void setLocation_id(int location_id) {
            this.location_id = location_id;
        }

        public String getLogo_img_url() {
            return logo_img_url;
        }

        public void setLogo_img_url(String logo_img_url) {
            this.logo_img_url = logo_img_url;
        }

        public String getPromote_order() {
            return promote_order;
        }

        public void setPromote_order(String promote_order) {
            this.promote_order = promote_order;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public String getSchool_addr() {
            return school_addr;
        }

        public void setSchool_addr(String school_addr) {
            this.school_addr = school_addr;
        }

        public String getSchool_desc() {
            return school_desc;
        }

        public void setSchool_desc(String school_desc) {
            this.school_desc = school_desc;
        }

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public String getSchool_img_url() {
            return school_img_url;
        }

        public void setSchool_img_url(String school_img_url) {
            this.school_img_url = school_img_url;
        }

        public String getSchool_name_en() {
            return school_name_en;
        }

        public void setSchool_name_en(String school_name_en) {
            this.school_name_en = school_name_en;
        }

        public String getSchool_name_zh() {
            return school_name_zh;
        }

        public void setSchool_name_zh(String school_name_zh) {
            this.school_name_zh = school_name_zh;
        }

        public String getSchool_page_url() {
            return school_page_url;
        }

        public void setSchool_page_url(String school_page_url) {
            this.school_page_url = school_page_url;
        }

        public String getSchool_type_id() {
            return school_type_id;
        }

        public void setSchool_type_id(String school_type_id) {
            this.school_type_id = school_type_id;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }
    }
}
