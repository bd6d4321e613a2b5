/*
 * Serializable holder for one bonus item: a code, name, description, image link and value as text,
 * a numeric type, and start and end times as longs. The accessors copy values in and out with no
 * checks, so nothing here keeps the end after the start or limits bonus_type to any set of codes.
 */
package com.welsario.model;

import java.io.Serializable;

public class Bonus implements Serializable {
    private int bonus_item_id;
    private String bonus_code;
    private String bonus_name;
    private String bonus_desc;
    private String bonus_image_url;
    /**
     * The value is text, not a number, and nothing here parses it, so any caller that calculates
     * with it has to convert it first.
     */
    private String bonus_value;

    /**
     * Defaults to 0 until set, and this class defines no constants for it.
     */
    private int bonus_type;
    /**
     * Both times are raw longs with no stated unit and both start at 0, so an unset window reads
     * as 0 to 0.
     */
    private long bonus_available_start_time;
    private long bonus_available_end_time;


    public int getBonus_item_id() {
        return bonus_item_id;
    }

    public void setBonus_item_id(int bonus_item_id) {
        this.bonus_item_id = bonus_item_id;
    }

    public String getBonus_code() {
        return bonus_code;
    }

    public void setBonus_code(String bonus_code) {
        this.bonus_code = bonus_code;
    }

    public String getBonus_name() {
        return bonus_name;
    }

    public void setBonus_name(String bonus_name) {
        this.bonus_name = bonus_name;
    }

    public String getBonus_desc() {
        return bonus_desc;
    }

    public void setBonus_desc(String bonus_desc) {
        this.bonus_desc = bonus_desc;
    }

    public String getBonus_image_url() {
        return bonus_image_url;
    }

    public void setBonus_image_url(String bonus_image_url) {
        this.bonus_image_url = bonus_image_url;
    }

    public String getBonus_value() {
        return bonus_value;
    }

    public void setBonus_value(String bonus_value) {
        this.bonus_value = bonus_value;
    }



    public int getBonus_type() {
        return bonus_type;
    }

    public void setBonus_type(int bonus_type) {
        this.bonus_type = bonus_type;
    }

    public long getBonus_available_start_time() {
        return bonus_available_start_time;
    }

    public void setBonus_available_start_time(long bonus_available_start_time) {
        this.bonus_available_start_time = bonus_available_start_time;
    }

    public long getBonus_available_end_time() {
        return bonus_available_end_time;
    }

    public void setBonus_available_end_time(long bonus_available_end_time) {
        this.bonus_available_end_time = bonus_available_end_time;
    }
}
