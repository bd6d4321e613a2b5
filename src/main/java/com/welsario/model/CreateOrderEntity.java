/*
 * Collects the order being created across the booking steps. It is both the JSON body sent to
 * create the order and the draft stored on the device through the SerializeObject base. Each step
 * sets its own fields, and in a new instance the ids and the date start at 0 and the strings at
 * null.
 */
package com.welsario.model;

import com.welsario.base.SerializeObject;

/**
 * The order being created. It is the JSON request body, and the draft kept on the device with
 * saveObject()/readObject(), so every field has a getter and a setter.
 */
public class CreateOrderEntity extends SerializeObject {
    private String token;
    private int service_id;
    private int service_type_id;
    /**
     * service_date is a primitive long, so an unset date reads as 0 rather than null.
     */
    private long service_date;
    /**
     * The address id and the address text are kept side by side, so the draft can show the address
     * again without looking it up by id.
     */
    private int service_address_id;
    private String service_address;
    private String customer_question;
    private String customer_introduction;
    /**
     * bonus_item_code and channel_code are plain strings that stay null when no code is set.
     */
    private String bonus_item_code;
    private String channel_code;
    /**
     * A boxed Long, so unlike service_date it can stay null when no appointment time has been
     * chosen.
     */
    private Long appointment_time;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getService_id() {
        return service_id;
    }

    public void setService_id(int service_id) {
        this.service_id = service_id;
    }

    public int getService_type_id() {
        return service_type_id;
    }

    public void setService_type_id(int service_type_id) {
        this.service_type_id = service_type_id;
    }

    public long getService_date() {
        return service_date;
    }

    public void setService_date(long service_date) {
        this.service_date = service_date;
    }

    public int getService_address_id() {
        return service_address_id;
    }

    public void setService_address_id(int service_address_id) {
        this.service_address_id = service_address_id;
    }

    public String getService_address() {
        return service_address;
    }

    public void setService_address(String service_address) {
        this.service_address = service_address;
    }

    public String getCustomer_question() {
        return customer_question;
    }

    public void setCustomer_question(String customer_question) {
        this.customer_question = customer_question;
    }

    public String getCustomer_introduction() {
        return customer_introduction;
    }

    public void setCustomer_introduction(String customer_introduction) {
        this.customer_introduction = customer_introduction;
    }

    public String getBonus_item_code() {
        return bonus_item_code;
    }

    public void setBonus_item_code(String bonus_item_code) {
        this.bonus_item_code = bonus_item_code;
    }

    public String getChannel_code() {
        return channel_code;
    }

    public void setChannel_code(String channel_code) {
        this.channel_code = channel_code;
    }

    public Long getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(Long appointment_time) {
        this.appointment_time = appointment_time;
    }
}
