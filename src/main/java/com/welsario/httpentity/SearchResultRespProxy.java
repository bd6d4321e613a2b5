/*
 * Types for a combined search response. SearchResult groups four result lists (schools, services,
 * news and alumni), each with its own element type. School, BasicNews and BasicAlumni are reduced
 * records defined here, while service entries reuse ServiceDetailRespProxy.ServiceDetail.
 * SearchEntity is a separate flat record with public fields and constructors only, so it is filled
 * through its constructors or by direct field writes. The xUtils annotation names
 * JsonResponseParser as the parser for HttpResp of SearchResult.
 */
package com.welsario.httpentity;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SearchResultRespProxy extends HttpResp<SearchResultRespProxy.SearchResult> {

    /**
     * Each of the four lists is null until its setter runs, so for a reader null and an empty list
     * are distinct states.
     */
    public static class SearchResult {
        private List<School> school;
        /**
         * Service results reuse the full service detail type. The other three groups use the
         * smaller records in this file.
         */
        private List<ServiceDetailRespProxy.ServiceDetail> service;
        private List<BasicNews> news;
        private List<BasicAlumni> alumni;

        public List<School> getSchool() {
            return school;
        }

        public void setSchool(List<School> school) {
            this.school = school;
        }

        public List<ServiceDetailRespProxy.ServiceDetail> getService() {
            return service;
        }

        public void setService(List<ServiceDetailRespProxy.ServiceDetail> service) {
            this.service = service;
        }

        public List<BasicNews> getNews() {
            return news;
        }

        public void setNews(List<BasicNews> news) {
            this.news = news;
        }

        public List<BasicAlumni> getAlumni() {
            return alumni;
        }

        public void setAlumni(List<BasicAlumni> alumni) {
            this.alumni = alumni;
        }


    }

    /**
     * Smaller than SchoolBaseInfo. It has the names, address, logo and id plus follow and alumni
     * counts, but no school image, description or page link.
     */
    public static class School {
        private String logo_img_url;
        private String school_name_zh;
        private String school_name_en;
        private String school_addr;
        private int follow_count;
        private int alumni_count;
        private int school_id;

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

        public String getSchool_addr() {
            return school_addr;
        }

        public void setSchool_addr(String school_addr) {
            this.school_addr = school_addr;
        }

        public int getAlumni_count() {
            return alumni_count;
        }

        public void setAlumni_count(int alumni_count) {
            this.alumni_count = alumni_count;
        }

        public String getLogo_img_url() {
            return logo_img_url;
        }

        public void setLogo_img_url(String logo_img_url) {
            this.logo_img_url = logo_img_url;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(int follow_count) {
            this.follow_count = follow_count;
        }

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }
    }

    /**
     * One news hit: image, title, link, id and publish date. publish_date is a long whose unit the
     * shown code does not fix.
     */
    public static class BasicNews {
        private String img_url;
        private String news_title;
        private String news_url;
        private long publish_date;
        private int news_id;

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public String getNews_title() {
            return news_title;
        }

        public void setNews_title(String news_title) {
            this.news_title = news_title;
        }

        public String getNews_url() {
            return news_url;
        }

        public void setNews_url(String news_url) {
            this.news_url = news_url;
        }

        public long getPublish_date() {
            return publish_date;
        }

        public void setPublish_date(long publish_date) {
            this.publish_date = publish_date;
        }

        public int getNews_id() {
            return news_id;
        }

        public void setNews_id(int news_id) {
            this.news_id = news_id;
        }
    }

    /**
     * One alumni hit. school, degree and major are plain strings here rather than ids or nested
     * objects.
     */
    public static class BasicAlumni {
        private int alumni_id;
        private String user_icon_url;
        private String nick_name;
        private String school_degree;
        private String school_major;
        private String school;

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public void setUser_icon_url(String user_icon_url) {
            this.user_icon_url = user_icon_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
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
    }

    /**
     * Flat record with public fields and two constructors. Because constructors are declared, Java
     * gives it no no-argument constructor, so it can only be built by passing values.
     */
    public static class SearchEntity {//search  data
        public int id;
        public String img_url;
        public String title;
        public String content;
        /**
         * type is an int whose values the shown code does not define; both constructors require
         * it.
         */
        public int type;
        /**
         * Optional extra text, which the five-argument constructor leaves null.
         */
        public String extra;

        /**
         * Note the argument order: extra comes before type, the reverse of the field order. For
         * example, new SearchEntity(3, url, t, c, "x", 2) sets extra to "x" and type to 2.
         */
        public SearchEntity(int id, String img_url, String title, String content, String extra, int type) {
            this.id = id;
            this.img_url = img_url;
            this.title = title;
            this.type = type;
            this.content = content;
            this.extra = extra;
        }

        /**
         * Same as the six-argument form without extra, which stays null. Content and type keep
         * their relative positions, so callers move between the two forms by adding or dropping
         * the fifth argument.
         */
        public SearchEntity(int id, String img_url, String title, String content, int type) {
            this.id = id;
            this.img_url = img_url;
            this.title = title;
            this.content = content;
            this.type = type;
        }
    }
}
