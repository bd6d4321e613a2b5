/*
 * Describes the shape of one school-profile response: the outer class binds the list element type
 * of HttpRespList to the nested HighSchoolEntity, and the annotation names JsonResponseParser as
 * the parser xUtils applies to the response body. HighSchoolEntity is a plain bean holding one
 * school's names, costs, size, rankings, links and follow state, with a getter and setter per
 * field and no logic of its own. Nothing here checks ranges or converts units, so callers read
 * each value exactly as the parser stored it.
 */
package com.welsario.httpentity;

import org.xutils.http.annotation.HttpResponse;

/**
 * 名校
 */
@HttpResponse(parser = JsonResponseParser.class)
public class HighSchoolProxy extends HttpRespList<HighSchoolProxy.HighSchoolEntity> {

    /**
     * Declared static, so an instance can be created without an enclosing HighSchoolProxy.
     * Primitive int fields stay 0 and String fields stay null when nothing sets them, so a caller
     * cannot tell a missing count or ranking from a real zero.
     */
    public static class HighSchoolEntity {
        private String name_zh;
        private String name_en;
        private int fee;
        private int fee_ranking;
        private int school_size;
        private int school_size_ranking;
        /**
         * Its capital A differs from every other field here, and the accessors below reach it by
         * that exact name, so a rename must change the field and both accessors together.
         */
        private int Alumni_count;
        private int follow_count;
        private String school_img_url;
        private String logo_img_url;
        private int type;
        private String website;
        private int found_time;
        private String property;
        private String grade;
        /**
         * Percentages such as this one and resident_student_percent are Strings, while fee and
         * school_size are ints, so arithmetic on the percentage fields needs parsing first.
         */
        private String international_student_percent;
        private int international_student_ranking;
        private String resident_student_percent;
        private String teacher_ratio;
        /**
         * Unlike fee_ranking, school_size_ranking, international_student_ranking and
         * acreage_ranking, this ranking and ap_class_ranking are Strings, so sorting them as text
         * puts "10" before "9" unless they are parsed to numbers first.
         */
        private String teacher_ratio_ranking;
        private String address;
        private String acreage;
        private int acreage_ranking;
        private String donation;
        private String ap_class_number;
        private String ap_class_ranking;
        private String acceptance_rate;
        private String certification;
        private String brief;
        private int school_id;
        /**
         * is_follow is an int here, while HomeSchoolsProxy.HomeSchool keeps its own is_follow as a
         * String, so values from the two classes need conversion before they can be compared.
         */
        private int is_follow;

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * Only stores the value on this object; nothing in this class sends or records a follow
         * change anywhere else.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getAlumni_count() {
            return Alumni_count;
        }

        /**
         * The parameter differs from the field only by case, so the plain assignment reaches the
         * field without a this qualifier.
         */
        public void setAlumni_count(int alumni_count) {
            Alumni_count = alumni_count;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(int follow_count) {
            this.follow_count = follow_count;
        }

        public String getSchool_img_url() {
            return school_img_url;
        }

        public void setSchool_img_url(String school_img_url) {
            this.school_img_url = school_img_url;
        }

        public String getLogo_img_url() {
            return logo_img_url;
        }

        public void setLogo_img_url(String logo_img_url) {
            this.logo_img_url = logo_img_url;
        }

        public String getName_zh() {
            return name_zh;
        }

        public void setName_zh(String name_zh) {
            this.name_zh = name_zh;
        }

        public String getName_en() {
            return name_en;
        }

        public void setName_en(String name_en) {
            this.name_en = name_en;
        }

        public int getFee() {
            return fee;
        }

        public void setFee(int fee) {
            this.fee = fee;
        }

        public int getFee_ranking() {
            return fee_ranking;
        }

        public void setFee_ranking(int fee_ranking) {
            this.fee_ranking = fee_ranking;
        }

        public int getSchool_size() {
            return school_size;
        }

        public void setSchool_size(int school_size) {
            this.school_size = school_size;
        }

        public int getSchool_size_ranking() {
            return school_size_ranking;
        }

        public void setSchool_size_ranking(int school_size_ranking) {
            this.school_size_ranking = school_size_ranking;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public int getFound_time() {
            return found_time;
        }

        public void setFound_time(int found_time) {
            this.found_time = found_time;
        }

        public String getProperty() {
            return property;
        }

        public void setProperty(String property) {
            this.property = property;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getInternational_student_percent() {
            return international_student_percent;
        }

        public void setInternational_student_percent(String international_student_percent) {
            this.international_student_percent = international_student_percent;
        }

        public int getInternational_student_ranking() {
            return international_student_ranking;
        }

        public void setInternational_student_ranking(int international_student_ranking) {
            this.international_student_ranking = international_student_ranking;
        }

        public String getResident_student_percent() {
            return resident_student_percent;
        }

        public void setResident_student_percent(String resident_student_percent) {
            this.resident_student_percent = resident_student_percent;
        }

        public String getTeacher_ratio() {
            return teacher_ratio;
        }

        public void setTeacher_ratio(String teacher_ratio) {
            this.teacher_ratio = teacher_ratio;
        }

        public String getTeacher_ratio_ranking() {
            return teacher_ratio_ranking;
        }

        public void setTeacher_ratio_ranking(String teacher_ratio_ranking) {
            this.teacher_ratio_ranking = teacher_ratio_ranking;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAcreage() {
            return acreage;
        }

        public void setAcreage(String acreage) {
            this.acreage = acreage;
        }

        public int getAcreage_ranking() {
            return acreage_ranking;
        }

        public void setAcreage_ranking(int acreage_ranking) {
            this.acreage_ranking = acreage_ranking;
        }

        public String getDonation() {
            return donation;
        }

        public void setDonation(String donation) {
            this.donation = donation;
        }

        public String getAp_class_number() {
            return ap_class_number;
        }

        public void setAp_class_number(String ap_class_number) {
            this.ap_class_number = ap_class_number;
        }

        public String getAp_class_ranking() {
            return ap_class_ranking;
        }

        public void setAp_class_ranking(String ap_class_ranking) {
            this.ap_class_ranking = ap_class_ranking;
        }

        public String getAcceptance_rate() {
            return acceptance_rate;
        }

        public void setAcceptance_rate(String acceptance_rate) {
            this.acceptance_rate = acceptance_rate;
        }

        public String getCertification() {
            return certification;
        }

        public void setCertification(String certification) {
            this.certification = certification;
        }

        public String getBrief() {
            return brief;
        }

        public void setBrief(String brief) {
            this.brief = brief;
        }
    }
}
