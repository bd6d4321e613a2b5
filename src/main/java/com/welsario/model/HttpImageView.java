package com.welsario.model;

/**
 * An image item with an action link, as sent by the server (not a View).
 */
public class HttpImageView {
    private String action;

    public String getAction() {
        return action;
    }
}
