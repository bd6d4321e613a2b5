/*
 * Read-only card of the course list, filled from server data, where type tells course and album
 * cards apart and action holds the card's link string.
 */
package com.welsario.model;

/**
 * A course or album card of the course list.
 */
public class ParentSchoolBean {
    private int type;
    private String title;
    private String brief;
    private String banner;
    /**
     * price is text, so it is shown exactly as sent.
     */
    private String price;
    private String user_name;
    private String action;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getBanner() {
        return banner;
    }

    public String getPrice() {
        return price;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAction() {
        return action;
    }
}
