/*
 * Read-only entry with the alumnus's nick name, icon URL and text, filled from server data; each
 * field is null when the response leaves it out.
 */
package com.welsario.model;

/**
 * What an alumnus says about a school.
 */
public class AlumniSayEntity {
    private String nick_name;
    private String icon_url;
    private String content;

    public String getNick_name() {
        return nick_name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getContent() {
        return content;
    }
}
