/*
 * Describes an alumni service: its id, title, content, category, duration and owner alumni_id,
 * along with tags and three lists that hold its prices, addresses and schedule slots.
 * ServiceAddress and ServicePrice are static nested classes used as element types, and
 * ScheduleEntity supplies the schedule slots. The accessors store and return the lists exactly as
 * given, so a caller that changes a returned list also changes this service.
 */
package com.welsario.model;

import com.welsario.base.SerializeObject;
import com.welsario.httpentity.TagsRespProxy;

import java.util.List;

/**
 * 校友服务的类
 */
public class Service extends SerializeObject {
    private int service_id;
    private String service_title;
    private String service_content;
    private int service_category_id;
    /**
     * duration and duration_seconds are independent ints, and setting one does not update the
     * other.
     */
    private int duration;
    private int alumni_id;
    /**
     * These lists are null until set, so callers that iterate them must check for null first.
     */
    private List<ServicePrice> service_price;
    private List<ServiceAddress> service_address;
    /**
     * Schedule slots can be sorted by date through ScheduleEntity.compareTo.
     */
    private List<ScheduleEntity> service_schedule;

    private int duration_seconds;
    private List<TagsRespProxy.Tag> service_tag;
    /**
     * Starts as "" rather than null, so reading it before any set returns an empty string, while
     * the service_tag list starts null.
     */
    private String user_add_tag = "";

    public int getDuration_seconds() {
        return duration_seconds;
    }

    public void setDuration_seconds(int duration_seconds) {
        this.duration_seconds = duration_seconds;
    }

    public String getUser_add_tag() {
        return user_add_tag;
    }

    public void setUser_add_tag(String user_add_tag) {
        this.user_add_tag = user_add_tag;
    }

    public List<TagsRespProxy.Tag> getService_tag() {
        return service_tag;
    }

    public void setService_tag(List<TagsRespProxy.Tag> service_tag) {
        this.service_tag = service_tag;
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

    public String getService_content() {
        return service_content;
    }

    public void setService_content(String service_content) {
        this.service_content = service_content;
    }

    public int getService_category_id() {
        return service_category_id;
    }

    public void setService_category_id(int service_category_id) {
        this.service_category_id = service_category_id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getAlumni_id() {
        return alumni_id;
    }

    public void setAlumni_id(int alumni_id) {
        this.alumni_id = alumni_id;
    }

    public List<ServicePrice> getService_price() {
        return service_price;
    }

    public void setService_price(List<ServicePrice> service_price) {
        this.service_price = service_price;
    }

    public List<ServiceAddress> getService_address() {
        return service_address;
    }

    public void setService_address(List<ServiceAddress> service_address) {
        this.service_address = service_address;
    }

    public List<ScheduleEntity> getService_schedule() {
        return service_schedule;
    }

    public void setService_schedule(List<ScheduleEntity> service_schedule) {
        this.service_schedule = service_schedule;
    }

    /**
     * One address of the service. latitude and longitude are strings that start as "" instead of
     * null, while address starts null.
     */
    public static class ServiceAddress {

        private String address;
        private int service_address_id;
        private String latitude = "";
        private String longitude = "";

        public int getService_address_id() {
            return service_address_id;
        }

        public void setService_address_id(int service_address_id) {
            this.service_address_id = service_address_id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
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
    }

    /**
     * One price entry, whose service_type_id says which kind of service the price applies to,
     * using the TYPE_ constants.
     */
    public static class ServicePrice {
        /**
         * The type codes are 0, 1 and 2, and an entry created without a type keeps TYPE_NONE.
         */
        public static final int TYPE_NONE = 0;
        public static final int TYPE_OFFLINE = 1;
        public static final int TYPE_ONLINE = 2;

        /**
         * The price is an int, so it cannot hold fractional amounts, unlike the float price in
         * QAnswerEntity.Answer.
         */
        private int price;
        private int service_type_id = TYPE_NONE;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public int getService_type_id() {
            return service_type_id;
        }

        public void setService_type_id(int service_type_id) {
            this.service_type_id = service_type_id;
        }
    }
}
