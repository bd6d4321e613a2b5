/*
 * Request body with setters only: callers fill in the token, language code, school id and follow
 * status, and the class never reads them back.
 */
package com.welsario.model;

/**
 * Request body to follow or unfollow a school.
 */
public class SchoolFousRequestEntity {
    private String token;
    private int lang;
    private int school_id;
    private int status;

    public void setToken(String token) {
        this.token = token;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
