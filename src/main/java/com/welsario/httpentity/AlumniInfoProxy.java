/*
 * Describes the profile response for one alumnus: HttpResp is bound to the static nested
 * AlumniInfo, which gathers personal details, school details and five lists covering work history,
 * served students, two kinds of comment and pushed services. JsonResponseParser, named by the
 * xUtils annotation, is the parser for this type. Accessors only read or write fields, so list
 * fields are shared references, and every field keeps its Java default until it is assigned.
 */
package com.welsario.httpentity;

import com.welsario.model.Comment2Entity;
import com.welsario.model.CommentEntity;
import com.welsario.model.ServiceInfo;
import com.welsario.model.WorkingInfo;

import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class AlumniInfoProxy extends HttpResp<AlumniInfoProxy.AlumniInfo> {

    /**
     * Static nested, so it needs no enclosing AlumniInfoProxy. Ints read 0, and strings and lists
     * read null, until the parser or a setter fills them, so a null check is needed to tell a
     * missing list from an empty one.
     */
    public static class AlumniInfo {
        private int alumni_id;
        private String icon_img_url;
        private String nick_name;
        private String school_major;//专业
        private String service_addr;//服务所在省
        private int service_count;//服务次数
        private int follow_count;//关注度
        private String resume;//简历

        private int school_id; //学校id
        private String school_img_url;//学校图片
        private String school_name_zh;//中文名
        private String school_name_en;//英文名
        private String school_addr;//学校地址
        /**
         * Rank is a String, not a number, so sorting by it in string order puts "10" before "9".
         */
        private String school_rank;
        private String bkg_img_url;
        private String logo_img_url;
        /**
         * Integer flag that reads 0 when never set; any other value is returned as stored.
         */
        private int is_follow;
        /**
         * A whole-number int, unlike the string prices in AlbumDetailsProxy; no currency or scale
         * is applied here.
         */
        private int bottom_price;
        /**
         * Stored and returned as a plain String with no format check.
         */
        private String vid;
        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        /**
         * Null until set; the getter hands back this same list object, so adding to it through
         * getWorking_info changes this entity.
         */
        private List<WorkingInfo> working_info;


        //服务过的学生
        private List<ServiceInfo> service;

        /**
         * The two comment lists have different element types and are kept separately; neither is
         * merged into the other here.
         */
        private List<CommentEntity> comment;
        private List<Comment2Entity> comment2;
        /**
         * Reuses the ServiceDetail type of ServiceDetailRespProxy, so a change to that class
         * changes what this list holds.
         */
        private List<ServiceDetailRespProxy.ServiceDetail> push_service;

        public String getIcon_img_url() {
            return icon_img_url;
        }

        public String getBkg_img_url() {
            return bkg_img_url;
        }

        public void setBkg_img_url(String bkg_img_url) {
            this.bkg_img_url = bkg_img_url;
        }

        public void setIcon_img_url(String icon_img_url) {
            this.icon_img_url = icon_img_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getSchool_major() {
            return school_major;
        }

        public void setSchool_major(String school_major) {
            this.school_major = school_major;
        }

        public String getService_addr() {
            return service_addr;
        }

        public void setService_addr(String service_addr) {
            this.service_addr = service_addr;
        }

        public int getService_count() {
            return service_count;
        }

        public void setService_count(int service_count) {
            this.service_count = service_count;
        }

        public int getFollow_count() {
            return follow_count;
        }

        public void setFollow_count(int follow_count) {
            this.follow_count = follow_count;
        }

        public String getResume() {
            return resume;
        }

        public void setResume(String resume) {
            this.resume = resume;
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

        public String getSchool_rank() {
            return school_rank;
        }

        public void setSchool_rank(String school_rank) {
            this.school_rank = school_rank;
        }

        /**
         * Returns the stored reference without copying, so a caller that clears it also clears
         * this entity's list.
         */
        public List<ServiceInfo> getService() {
            return service;
        }

        /**
         * Stores the caller's list itself, so later edits by the caller show up here; passing null
         * makes getService return null.
         */
        public void setService(List<ServiceInfo> service) {
            this.service = service;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        public void setComment(List<CommentEntity> comment) {
            this.comment = comment;
        }

        public List<Comment2Entity> getComment2() {
            return comment2;
        }

        public void setComment2(List<Comment2Entity> comment2) {
            this.comment2 = comment2;
        }

        public List<WorkingInfo> getWorking_info() {
            return working_info;
        }

        public void setWorking_info(List<WorkingInfo> working_info) {
            this.working_info = working_info;
        }

        /**
         * Works the same way as the other list accessors, with no copy in either direction.
         */
        public List<ServiceDetailRespProxy.ServiceDetail> getPush_service() {
            return push_service;
        }

        public void setPush_service(List<ServiceDetailRespProxy.ServiceDetail> push_service) {
            this.push_service = push_service;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getLogo_img_url() {
            return logo_img_url;
        }

        public void setLogo_img_url(String logo_img_url) {
            this.logo_img_url = logo_img_url;
        }

        public String getVid() {
            return vid;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public int getBottom_price() {
            return bottom_price;
        }

        public void setBottom_price(int bottom_price) {
            this.bottom_price = bottom_price;
        }
    }
}
