package com.welsario.model;

/**
 * Request body of a reply to a comment.
 */
public class ReplyComment {
    private String token;
    private int parent_id;
    private String content;

    public void setToken(String token) {
        this.token = token;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
