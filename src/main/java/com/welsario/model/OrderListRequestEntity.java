/*
 * Write-only request body for the order list: callers set the token, language, list type and
 * status code, and the JSON serializer reads the fields directly.
 */
package com.welsario.model;

/**
 * Request body of the order list.
 */
public class OrderListRequestEntity {
    private String token;
    private int lang;
    private String list_type;
    private int order_status_code;

    public void setToken(String token) {
        this.token = token;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    /**
     * A primitive int, so a status code that is never set reads as 0.
     */
    public void setOrder_status_code(int order_status_code) {
        this.order_status_code = order_status_code;
    }
}
