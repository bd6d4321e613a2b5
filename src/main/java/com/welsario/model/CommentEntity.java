package com.welsario.model;

import java.io.Serializable;

/**
 * A comment on an order or an alumnus, with the reply to it if there is one.
 * Serializable because order details holding comments travel in a Bundle.
 */
public class CommentEntity implements Serializable {
    private int comment_id;
    private String content;
    private long publish_date;
    private User user;
    private CommentEntity reply_comment;

    public int getComment_id() {
        return comment_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getPublish_date() {
        return publish_date;
    }

    public User getUser() {
        return user;
    }

    public CommentEntity getReply_comment() {
        return reply_comment;
    }

    public void setReply_comment(CommentEntity reply_comment) {
        this.reply_comment = reply_comment;
    }

    /**
     * The author of a comment or question.
     */
    public static class User implements Serializable {
        private String nick_name;
        private String user_icon_url;
        private String address;

        public String getNick_name() {
            return nick_name;
        }

        public String getUser_icon_url() {
            return user_icon_url;
        }

        public String getAddress() {
            return address;
        }
    }
}
