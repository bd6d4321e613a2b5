/*
 * Models the JSON response of the order list request. The xUtils @HttpResponse annotation hands
 * parsing to JsonResponseParser, and the class extends HttpRespList typed to OrderEntity, so the
 * list elements are OrderEntity records. Each OrderEntity carries an order's ids, timestamps,
 * prices and status, plus a nested Alumni, a nested Customer and a Bonus. OrderEntity, Customer
 * and Alumni all implement Serializable. The two price setters pass their value through
 * StringUtils.fomatFloatValue before storing it, while every other accessor reads or writes its
 * field unchanged.
 */
package com.welsario.model;

import com.welsario.httpentity.HttpRespList;
import com.welsario.httpentity.JsonResponseParser;
import com.welsario.utils.StringUtils;

import java.io.Serializable;

import org.xutils.http.annotation.HttpResponse;

/**
 *  约达列表请求响应实体
 */

@HttpResponse(parser = JsonResponseParser.class)
public class AllOrderDataProxy extends HttpRespList<AllOrderDataProxy.OrderEntity> {

    /**
     * One order from the list. Fields that are never set read as 0 for the numeric ones and null
     * for strings and nested objects, so code reading an order must allow for both.
     */
    public static class OrderEntity implements Serializable {
        /**
         * Fixed stream identifier. Keeping it unchanged lets previously serialized orders still
         * deserialize after compatible field changes, while changing it makes reading them fail
         * with InvalidClassException.
         */
        private static final long serialVersionUID = -7060210544600464412L;
        private String order_number;	//	String	是	订单号
        private int order_id;	//	int	是	订单id
        private int service_id;	//	int	是	服务id
        private int chat_group_id;	//	int	是	聊天群id
        private String customer_introduction;	//		如果是用聊天群跳转发布页面，这个是已经填写的个人信息
        private String customer_question;	//		如果是用聊天群跳转发布页面，这个是已经填写的约达信息
        private String service_address;	//	String	是	地点
        private long order_date;	//	Long	是	服务日期
        private long start_time;	//	Long	是	服务时间
        private String user_need;	//	String	是	需求
        private float total_price;	//	Float	是	总价
        private String remark;	//	String	是	备注
        private int service_type_id;
        private int order_status_code;	//	int	是	订单状态
        private String order_status_name;
        private String service_title;
        private long service_date;
        private float real_pay_value;
        private int alumni_id;
        /**
         * Alumni and Customer both implement Serializable, which Java serialization requires of
         * any non-null object reachable from a serialized OrderEntity.
         */
        private Alumni alumni;
        private Customer customer;
        private String alumni_user_id;	//		校友的user_id
        private String customer_user_id;	//		大学生的user_id
        private long service_day;	//	Long	是	服务当天时间
        private int is_alumni_confirm;//	Boolean	是	校友是否确定时间
        private long appointment_time;	//		已约定见面时间
        private Bonus bonus_item;

        public Bonus getBonus_item() {
            return bonus_item;
        }

        public void setBonus_item(Bonus bonus_item) {
            this.bonus_item = bonus_item;
        }

        public String getAlumni_user_id() {
            return alumni_user_id;
        }

        public void setAlumni_user_id(String alumni_user_id) {
            this.alumni_user_id = alumni_user_id;
        }

        public String getCustomer_user_id() {
            return customer_user_id;
        }

        public void setCustomer_user_id(String customer_user_id) {
            this.customer_user_id = customer_user_id;
        }

        public int getService_id() {
            return service_id;
        }

        public void setService_id(int service_id) {
            this.service_id = service_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getChat_group_id() {
            return chat_group_id;
        }

        public void setChat_group_id(int chat_group_id) {
            this.chat_group_id = chat_group_id;
        }

        public String getCustomer_introduction() {
            return customer_introduction;
        }

        public void setCustomer_introduction(String customer_introduction) {
            this.customer_introduction = customer_introduction;
        }

        public String getCustomer_question() {
            return customer_question;
        }

        public void setCustomer_question(String customer_question) {
            this.customer_question = customer_question;
        }

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public String getService_address() {
            return service_address;
        }

        public void setService_address(String service_address) {
            this.service_address = service_address;
        }

        public long getOrder_date() {
            return order_date;
        }

        public void setOrder_date(long order_date) {
            this.order_date = order_date;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public float getTotal_price() {
            return total_price;
        }

        public void setTotal_price(float total_price) {
            // Stores the result of StringUtils.fomatFloatValue, called with a null first argument,
            // rather than the raw argument, so getTotal_price may return a different value than
            // was passed; a value written to the field without going through this setter skips
            // that step.
            this.total_price = StringUtils.fomatFloatValue(null, total_price);
        }

        public Alumni getAlumni() {
            return alumni;
        }

        public void setAlumni(Alumni alumni) {
            this.alumni = alumni;
        }

        public void setReal_pay_value(float real_pay_value) {
            // Applies the same formatting step as setTotal_price; getReal_pay_value returns the
            // stored result, not the original argument.
            this.real_pay_value = StringUtils.fomatFloatValue(null, real_pay_value);
        }

        public int getAlumni_id() {
            return alumni_id;
        }

        public void setAlumni_id(int alumni_id) {
            this.alumni_id = alumni_id;
        }

        public int getOrder_status_code() {
            return order_status_code;
        }

        public void setOrder_status_code(int order_status_code) {
            this.order_status_code = order_status_code;
        }

        public String getService_title() {
            return service_title;
        }

        public void setService_title(String service_title) {
            this.service_title = service_title;
        }

        public long getService_date() {
            return service_date;
        }

        public void setService_date(long service_date) {
            this.service_date = service_date;
        }

        public float getReal_pay_value() {
            return real_pay_value;
        }

        public String getOrder_status_name() {
            return order_status_name;
        }

        public void setOrder_status_name(String order_status_name) {
            this.order_status_name = order_status_name;
        }

        public String getUser_need() {
            return user_need;
        }

        public void setUser_need(String user_need) {
            this.user_need = user_need;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public int getService_type_id() {
            return service_type_id;
        }

        public void setService_type_id(int service_type_id) {
            this.service_type_id = service_type_id;
        }

        /**
         * Static, so it is called on the class rather than an instance; it only exposes the stream
         * identifier declared above.
         */
        public static long getSerialVersionUID() {
            return serialVersionUID;
        }

        public long getService_day() {
            return service_day;
        }

        public void setService_day(long service_day) {
            this.service_day = service_day;
        }

        public long getAppointment_time() {
            return appointment_time;
        }

        public void setAppointment_time(long appointment_time) {
            this.appointment_time = appointment_time;
        }

        public int getIs_alumni_confirm() {
            return is_alumni_confirm;
        }

        public void setIs_alumni_confirm(int is_alumni_confirm) {
            this.is_alumni_confirm = is_alumni_confirm;
        }
    }


    /**
     * User summary held in an order's customer field. It declares no serialVersionUID, so the JVM
     * derives one from the class's shape, and adding, removing or retyping a member makes earlier
     * serialized forms unreadable.
     */
    public static class Customer implements Serializable{
        private String user_id;	//	String	是	用户id
        private String nick_name;	//	String	是	昵称
        private String user_icon_url;	//	String	是	头像网址

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public void setUser_icon_url(String user_icon_url) {
            this.user_icon_url = user_icon_url;
        }
    }
}
