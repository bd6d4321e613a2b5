/*
 * Describes a service-list response: the outer class binds HttpRespList's element type to
 * HomeService, and the annotation names JsonResponseParser as the parser xUtils uses. Each
 * HomeService holds one service's text, ordering values, category, user and alumni ids, plus an
 * MAlumni object. MAlumni extends Alumni with question settings, a read flag, an address and a
 * status. Both are inner beans with getters and setters and no other logic.
 */
package com.welsario.httpentity;

import com.welsario.base.SerializeObject;
import com.welsario.model.Alumni;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class HomeServicesProxy extends HttpRespList<HomeServicesProxy.HomeService> {
    /**
     * An inner class, not a static one, so each instance belongs to an enclosing
     * HomeServicesProxy. service_category holds a single ServiceCategory here, whereas the home
     * responses hold a list of them.
     */
    public class HomeService extends SerializeObject {
        private String category_order;
        /**
         * A String despite naming a number of seconds, so it must be parsed before any arithmetic.
         */
        private String duration_seconds;
        private String promote_order;
        private String school_page_order;
        private ServiceCategory service_category;
        /**
         * alumni_id is a separate int from the alumni object below; nothing here keeps the two
         * consistent, so updating one leaves the other unchanged.
         */
        private int alumni_id;
        private int service_category_id;
        private String service_content;
        private int service_id;
        private String service_title;
        private int status;
        private int user_id;

        public MAlumni getAlumni() {
            return alumni;
        }

        public void setAlumni(MAlumni alumni) {
            this.alumni = alumni;
        }

        /**
         * Placing the field after its accessors has no effect, since Java fields may be declared
         * anywhere in the class body.
         */
        private MAlumni alumni;

        public String getCategory_order() {
            return category_order;
        }

        public void setCategory_order(String category_order) {
            this.category_order = category_order;
        }

        public String getDuration_seconds() {
            return duration_seconds;
        }

        public void setDuration_seconds(String duration_seconds) {
            this.duration_seconds = duration_seconds;
        }

        public String getPromote_order() {
            return promote_order;
        }

        public void setPromote_order(String promote_order) {
            this.promote_order = promote_order;
        }

        public String getSchool_page_order() {
            return school_page_order;
        }

        public void setSchool_page_order(String school_page_order) {
            this.school_page_order = school_page_order;
        }

        public ServiceCategory getService_category() {
            return service_category;
        }

        public void setService_category(ServiceCategory service_category) {
            this.service_category = service_category;
        }

        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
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
     * Also an inner class, so creating one directly requires a HomeServicesProxy instance. It
     * inherits whatever Alumni declares and adds fields of its own; question_price is a String, so
     * price arithmetic needs parsing first.
     */
    public class MAlumni extends Alumni{
        private String question_active;

        public String getQuestion_active() {
            return question_active;
        }

        public void setQuestion_active(String question_active) {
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

        private String question_instro;
        private String question_price;
        private int is_read;
        private String address;
        /**
         * status and is_read are ints that stay 0 when unset. HomeService declares its own status
         * field, so a service and its alumni each carry a separate status.
         */
        private int status;

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
