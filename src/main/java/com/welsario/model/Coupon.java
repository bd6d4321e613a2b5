/*
 * Serializable coupon record: the bonus fields plus usage text, a notice, an exchange flag, a
 * received time, a status and a type name, with int constants for coupon types and share types.
 * The accessors store and return values unchanged, so every rule about these fields lives with the
 * callers.
 */
package com.welsario.model;

import java.io.Serializable;

public class Coupon implements Serializable {
    /**
     * Static fields are never part of Java serialization, so transient has no effect on the
     * Serializable form here. These values are compile-time constants.
     */
    public static final transient int TYPE_NONE = -1;
    /**
     * Type codes run 10, 20, 30 and 50, with no 40, and TYPE_NONE is -1.
     */
    public static final transient int TYPE_QUESTION_LISTEN = 10;
    public static final transient int TYPE_QUESTION_DIXIAN = 20;
    public static final transient int TYPE_SERVICE_DIXIAN = 30;
    public static final transient int TYPE_COURSE_DIXIAN = 50;

    /**
     * Share codes run from 10 to 50 in steps of 10 and reuse the numbers of the type codes. For
     * example, 30 equals both TYPE_SERVICE_DIXIAN and SHARE_TYPE_ALUMNI, so a bare int cannot tell
     * the two sets apart.
     */
    public static final transient int SHARE_TYPE_QUESTION = 10;
    public static final transient int SHARE_TYPE_INVITE_FRIEND = 20;
    public static final transient int SHARE_TYPE_ALUMNI = 30;
    public static final transient int SHARE_TYPE_COUPON = 40;
    public static final transient int SHARE_TYPE_LISTEN = 50;


    /**
     * Int flag starting at 0; nothing here limits it to 0 and 1.
     */
    private int is_exchange = 0;
    private long bonus_available_end_time;
    private long bonus_available_start_time;
    private String usage;
    private String bonus_code;
    private String bonus_image_url;
    /**
     * This is a long here, while Bonus keeps the same field as an int, so copying it from this
     * class into Bonus needs a narrowing cast.
     */
    private long bonus_item_id;
    private String bonus_name;
    private int bonus_type;
    private String bonus_value;

    private String notice;

    /**
     * The received time, the status and the two times above all stay 0 until set.
     */
    private long bonus_received_time;
    private int bonus_status;



    private String type_name;

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public long getBonus_available_end_time() {
        return bonus_available_end_time;
    }

    public void setBonus_available_end_time(long bonus_available_end_time) {
        this.bonus_available_end_time = bonus_available_end_time;
    }

    public long getBonus_available_start_time() {
        return bonus_available_start_time;
    }

    public void setBonus_available_start_time(long bonus_available_start_time) {
        this.bonus_available_start_time = bonus_available_start_time;
    }

    public String getBonus_code() {
        return bonus_code;
    }

    public void setBonus_code(String bonus_code) {
        this.bonus_code = bonus_code;
    }

    public String getBonus_image_url() {
        return bonus_image_url;
    }

    public void setBonus_image_url(String bonus_image_url) {
        this.bonus_image_url = bonus_image_url;
    }

    public long getBonus_item_id() {
        return bonus_item_id;
    }

    public void setBonus_item_id(long bonus_item_id) {
        this.bonus_item_id = bonus_item_id;
    }

    public String getBonus_name() {
        return bonus_name;
    }

    public void setBonus_name(String bonus_name) {
        this.bonus_name = bonus_name;
    }

    public int getBonus_type() {
        return bonus_type;
    }

    public void setBonus_type(int bonus_type) {
        this.bonus_type = bonus_type;
    }

    public String getBonus_value() {
        return bonus_value;
    }

    public void setBonus_value(String bonus_value) {
        this.bonus_value = bonus_value;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getBonus_received_time() {
        return bonus_received_time;
    }

    public void setBonus_received_time(long bonus_received_time) {
        this.bonus_received_time = bonus_received_time;
    }

    public int getBonus_status() {
        return bonus_status;
    }

    public void setBonus_status(int bonus_status) {
        this.bonus_status = bonus_status;
    }

    public int getIs_exchange() {
        return is_exchange;
    }

    public void setIs_exchange(int is_exchange) {
        this.is_exchange = is_exchange;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
