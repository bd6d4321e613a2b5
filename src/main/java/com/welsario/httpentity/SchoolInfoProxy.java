/*
 * Models school data in two levels. SchoolBaseInfo holds the id, names, address, images and page
 * link. SchoolInfoDetail extends it with follow state, counts, map coordinates, album images,
 * services, alumni, news, comments and category ids. HttpResp is parameterised with the detail
 * type, and SchoolListProxy and SchoolNameListProxy reuse the detail and base types as list
 * elements. The xUtils annotation names JsonResponseParser as the parser for this response.
 * SchoolAalbum describes one album image and is the element type of the detail's school_album
 * list.
 */
package com.welsario.httpentity;

import com.welsario.model.AlumniCelebrityEntity;
import com.welsario.model.AlumniHomeEntity;
import com.welsario.model.AlumniNewsEntity;
import com.welsario.model.AlumniSayEntity;
import com.welsario.model.HttpImageView;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class SchoolInfoProxy extends HttpResp<SchoolInfoProxy.SchoolInfoDetail> {

    /**
     * These base fields are inherited by SchoolInfoDetail, so a detail object also answers every
     * getter below. SchoolNameListProxy returns lists of exactly this type.
     */
    public static class SchoolBaseInfo {

        /**
         * Numeric id. It reads 0 when never set, because an unset int field defaults to 0.
         */
        private int school_id;
        private String logo_img_url;
        private String school_name_zh;
        private String school_name_en;
        private String school_addr;
        private String school_img_url;
        private String school_desc;
        private String school_page_url;

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public String getLogo_img_url() {
            return logo_img_url;
        }

        public void setLogo_img_url(String logo_img_url) {
            this.logo_img_url = logo_img_url;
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

        public String getSchool_addr() {
            return school_addr;
        }

        public void setSchool_addr(String school_addr) {
            this.school_addr = school_addr;
        }

        public String getSchool_img_url() {
            return school_img_url;
        }

        public void setSchool_img_url(String school_img_url) {
            this.school_img_url = school_img_url;
        }

        public String getSchool_desc() {
            return school_desc;
        }

        public void setSchool_desc(String school_desc) {
            this.school_desc = school_desc;
        }

        public String getSchool_page_url() {
            return school_page_url;
        }

        public void setSchool_page_url(String school_page_url) {
            this.school_page_url = school_page_url;
        }
    }


    /**
     * Extends the base info, so one object carries both the summary fields and the detail fields
     * below. SchoolListProxy returns lists of this type.
     */
    public static class SchoolInfoDetail extends SchoolBaseInfo {

        /**
         * Stored as an int rather than a boolean, so any meaning of its values lies with the code
         * that reads it.
         */
        private int is_follow;
        /**
         * The element type SchoolAalbum is the inner class declared at the end of this proxy.
         */
        private List<SchoolAalbum> school_album;
        private List<HttpImageView> extra_info;//宣传图
        /**
         * Both coordinates are held as strings. Any numeric use needs a parse step, and that step
         * can fail on a null or non-numeric value.
         */
        private String longitude;
        private String latitude;
        private int follow_count;//follow 数
        private int service_count;//服务数
        /**
         * Reuses the service detail type from ServiceDetailRespProxy, so each entry also carries
         * the Service fields, the alumni, the bonus items and the schedule that type defines.
         */
        private List<ServiceDetailRespProxy.ServiceDetail> service;
        private List<AlumniHomeEntity.AlumniHome> alumni;
        private List<AlumniNewsEntity> news;
        private List<AlumniSayEntity> alumni_comment;
        private List<AlumniCelebrityEntity> famous_alumni;
        /**
         * The count fields are kept apart from the lists. Nothing in this class ties them
         * together, so alumni_count need not equal the size of the alumni list.
         */
        private int alumni_count;  /*校友总数*/
        /**
         * These three category ids default to 0 when absent. SchoolCategoryProxy supplies separate
         * location, grade and type lists whose entities also carry int ids.
         */
        private int grade_id;    /*类别*/
        private int location_id;  /*类别*/
        private int school_type_id;  /*类别*/
        private int status;
        /**
         * Held as a long; the shown code fixes no unit or epoch for it.
         */
        private long update_date;

        public long getUpdate_date() {
            return update_date;
        }

        public void setUpdate_date(long update_date) {
            this.update_date = update_date;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getSchool_type_id() {
            return school_type_id;
        }

        public void setSchool_type_id(int school_type_id) {
            this.school_type_id = school_type_id;
        }

        public int getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(int grade_id) {
            this.grade_id = grade_id;
        }

        public int getLocation_id() {
            return location_id;
        }

        public void setLocation_id(int location_id) {
            this.location_id = location_id;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(int follow_count) {
            this.follow_count = follow_count;
        }

        public int getAlumni_count() {
            return alumni_count;
        }

        public void setAlumni_count(int alumni_count) {
            this.alumni_count = alumni_count;
        }

        public List<AlumniCelebrityEntity> getFamous_alumni() {
            return famous_alumni;
        }

        public void setFamous_alumni(List<AlumniCelebrityEntity> famous_alumni) {
            this.famous_alumni = famous_alumni;
        }

        public List<AlumniSayEntity> getAlumni_comment() {
            return alumni_comment;
        }

        public void setAlumni_comment(List<AlumniSayEntity> alumni_comment) {
            this.alumni_comment = alumni_comment;
        }

        public List<ServiceDetailRespProxy.ServiceDetail> getService() {
            return service;
        }

        /**
         * Replaces the whole list with the given reference and makes no copy, so later changes to
         * the passed list show through getService().
         */
        public void setService(List<ServiceDetailRespProxy.ServiceDetail> push_service) {
            this.service = push_service;
        }

        public List<AlumniNewsEntity> getNews() {
            return news;
        }

        public void setNews(List<AlumniNewsEntity> news) {
            this.news = news;
        }

        public List<HttpImageView> getExtra_info() {
            return extra_info;
        }

        public void setExtra_info(List<HttpImageView> extra_info) {
            this.extra_info = extra_info;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public int getService_count() {
            return service_count;
        }

        public void setService_count(int service_count) {
            this.service_count = service_count;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public List<SchoolAalbum> getSchool_album() {
            return school_album;
        }

        public void setSchool_album(List<SchoolAalbum> school_album) {
            this.school_album = school_album;
        }

        public List<AlumniHomeEntity.AlumniHome> getAlumni() {
            return alumni;
        }

        public void setAlumni(List<AlumniHomeEntity.AlumniHome> alumni) {
            this.alumni = alumni;
        }
    }

    /**
     * Declared without static, so it is an inner class. Each instance is bound to an enclosing
     * SchoolInfoProxy object and cannot be created with new from a static context without one.
     */
    public class SchoolAalbum{

        /**
         * Creation time as a long, with no unit fixed in the shown code.
         */
        private long created_at;
        private String img_url;
        private int school_album_id;
        private int school_id;
        private int status;

        public long getCreated_at() {
            return created_at;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public int getSchool_album_id() {
            return school_album_id;
        }

        public void setSchool_album_id(int school_album_id) {
            this.school_album_id = school_album_id;
        }

        public int getSchool_id() {
            return school_id;
        }

        public void setSchool_id(int school_id) {
            this.school_id = school_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
