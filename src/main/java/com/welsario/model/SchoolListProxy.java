/*
 * Response type for a ranked school list. The @HttpResponse annotation names JsonResponseParser as
 * the parser xUtils uses for this type, and the result is an HttpRespList of RankingSchoolEntity
 * items. The nested class only stores values through plain accessors.
 */
package com.welsario.model;

import com.welsario.httpentity.HttpRespList;
import com.welsario.httpentity.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SchoolListProxy extends HttpRespList<SchoolListProxy.RankingSchoolEntity> {

    /**
     * This is a static nested class, so its instances need no enclosing SchoolListProxy and can be
     * created on their own, unlike QAnswerEntity.Answer.
     */
    public static class RankingSchoolEntity {
        private String logo_img_url;
        /**
         * follow_count and alumni_count start at 0 until they are set.
         */
        private int follow_count;
        private String action;
        private int school_id;
        /**
         * The two name fields, suffixed zh and en, are set independently, and neither falls back
         * to the other when empty.
         */
        private String school_name_zh;
        private String school_name_en;
        private int alumni_count;
        /**
         * order and ranking are separate ints, each read and written only through its own
         * accessor; nothing here derives one from the other.
         */
        private int order;
        /**
         * is_follow is an int flag rather than a boolean, the same as is_follow in
         * QuestionAnswerEntity.
         */
        private int is_follow;
        private String school_addr;
        private int ranking;
        private String location;

        public String getLogo_img_url() {
            return logo_img_url;
        }

        public void setLogo_img_url(String logo_img_url) {
            this.logo_img_url = logo_img_url;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(int follow_count) {
            this.follow_count = follow_count;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public String getSchool_name_zh() {
            return school_name_zh;
        }

        public void setSchool_name_zh(String school_name_zh) {
            this.school_name_zh = school_name_zh;
        }

        public String getSchool_name_en() {
            return school_name_en;
        }

        public void setSchool_name_en(String school_name_en) {
            this.school_name_en = school_name_en;
        }

        public int getAlumni_count() {
            return alumni_count;
        }

        public void setAlumni_count(int alumni_count) {
            this.alumni_count = alumni_count;
        }

        public int getOrder() {
            return order;
        }

        public void setOrder(int order) {
            this.order = order;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getSchool_addr() {
            return school_addr;
        }

        public void setSchool_addr(String school_addr) {
            this.school_addr = school_addr;
        }

        public int getRanking() {
            return ranking;
        }

        public void setRanking(int ranking) {
            this.ranking = ranking;
        }
    }
}
