/*
 * Response type for one order's detail view, decoded by JsonResponseParser with field names
 * matching JSON keys. OrderDetailEntity adds to the shared OrderEntity fields an appointment date,
 * comments, stage descriptions in three forms, a status trace, a bonus value and two
 * alumni-confirmation integers. OrderStatusTrace is the element type Gson fills for each trace
 * entry, and OrderStage is the nested object under order_stage_text.
 */
package com.welsario.httpentity;

import com.welsario.model.AllOrderDataProxy;
import com.welsario.model.CommentEntity;

import java.io.Serializable;
import java.util.List;

import org.xutils.http.annotation.HttpResponse;

@HttpResponse(parser = JsonResponseParser.class)
public class NewOrderDetailProxy extends HttpResp<NewOrderDetailProxy.OrderDetailEntity> {

    /**
     * Inherits every OrderEntity field, so one JSON object fills both the base fields and the
     * extra ones below.
     */
    public class OrderDetailEntity extends AllOrderDataProxy.OrderEntity {
        /**
         * This flag and alumni_confirm_status are read independently; nothing here relates them,
         * and an absent key leaves 0 in either.
         */
        private int is_alumni_confirm_service;
        private String appointment_date;
        private List<CommentEntity> comment;
        /**
         * The stage is offered as a description string, a list of strings and a
         * title-plus-description object; each comes from its own key and none is derived from
         * another.
         */
        private String order_stage_desc;
        private List<String> order_stage_list;
        private OrderStage order_stage_text;
        /**
         * Null when the key is absent; each element becomes one OrderStatusTrace.
         */
        private List<OrderStatusTrace>	order_status_trace;
        /**
         * Kept as text, so the value is shown exactly as sent.
         */
        private String bonus_value;
        private int alumni_confirm_status;

        public int getAlumni_confirm_status() {
            return alumni_confirm_status;
        }

        public void setAlumni_confirm_status(int alumni_confirm_status) {
            this.alumni_confirm_status = alumni_confirm_status;
        }

        public String getAppointment_date() {
            return appointment_date;
        }

        public void setAppointment_date(String appointment_date) {
            this.appointment_date = appointment_date;
        }

        public List<CommentEntity> getComment() {
            return comment;
        }

        public void setComment(List<CommentEntity> comment) {
            this.comment = comment;
        }

        public String getOrder_stage_desc() {
            return order_stage_desc;
        }

        public void setOrder_stage_desc(String order_stage_desc) {
            this.order_stage_desc = order_stage_desc;
        }

        public List<String> getOrder_stage_list() {
            return order_stage_list;
        }

        public void setOrder_stage_list(List<String> order_stage_list) {
            this.order_stage_list = order_stage_list;
        }

        public OrderStage getOrder_stage_text() {
            return order_stage_text;
        }

        public void setOrder_stage_text(OrderStage order_stage_text) {
            this.order_stage_text = order_stage_text;
        }

        public List<OrderStatusTrace> getOrder_status_trace() {
            return order_status_trace;
        }

        public void setOrder_status_trace(List<OrderStatusTrace> order_status_trace) {
            this.order_status_trace = order_status_trace;
        }

        public String getBonus_value() {
            return bonus_value;
        }

        public void setBonus_value(String bonus_value) {
            this.bonus_value = bonus_value;
        }

        public int getIs_alumni_confirm_service() {
            return is_alumni_confirm_service;
        }

        public void setIs_alumni_confirm_service(int is_alumni_confirm_service) {
            this.is_alumni_confirm_service = is_alumni_confirm_service;
        }
    }

    /**
     * One step of the order's status history; the numeric status_code and the status_name text
     * arrive separately.
     */
    public class OrderStatusTrace implements Serializable {
        private String status_date;
        private String status_name;
        private String remark;
        /**
         * An int, so a JSON value beyond the int range makes Gson throw during parsing.
         */
        private int order_status_trace_id;
        private int status_code;

        public int getOrder_status_trace_id() {
            return order_status_trace_id;
        }

        public void setOrder_status_trace_id(int order_status_trace_id) {
            this.order_status_trace_id = order_status_trace_id;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getStatus_code() {
            return status_code;
        }

        public void setStatus_code(int status_code) {
            this.status_code = status_code;
        }

        public String getStatus_date() {
            return status_date;
        }

        public void setStatus_date(String status_date) {
            this.status_date = status_date;
        }

        public String getStatus_name() {
            return status_name;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }
    }

    /**
     * Title and description read from the order_stage_text object; both stay null when that object
     * lacks them.
     */
    public class OrderStage implements Serializable {
        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

}
