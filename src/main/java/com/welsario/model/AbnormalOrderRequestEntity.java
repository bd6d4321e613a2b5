package com.welsario.model;

/**
 * Request body for an action on an order (cancel, refuse, confirm...), sent as JSON.
 */
public class AbnormalOrderRequestEntity {
    private String token;
    private int lang;
    private int order_id;
    private int action;

    public void setToken(String token) {
        this.token = token;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
