package com.welsario.model;

/**
 * Base of the JSON request bodies that carry a language and a status.
 */
public class BaseRequestDataEntity {
    private int lang;
    private int status;

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
