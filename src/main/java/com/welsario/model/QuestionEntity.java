/*
 * Holds one question: id, type, text, creation and edit times, an int privacy flag, follow and
 * answer counts, an invite expiry time, tags, invited alumni entries and a user. The getters hand
 * out the stored lists and user object themselves, not copies, so changing a returned list changes
 * this question.
 */
package com.welsario.model;

import java.util.List;

/**
 * A question; base of the question beans of the lists and detail pages.
 */
public class QuestionEntity {
    private int question_id;
    private int type;
    private String content;
    private long created_at;
    private long content_updated_at;
    private int is_private;
    private int follow_count;
    private int answer_count;
    private long invite_expired_at;
    private List<QuestionTag> tags;
    private List<QuestionMastersEntity> invite_alumni;
    private CommentEntity.User user;

    public int getQuestion_id() {
        return question_id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public long getCreated_at() {
        return created_at;
    }

    public long getContent_updated_at() {
        return content_updated_at;
    }

    public int getIs_private() {
        return is_private;
    }

    public int getFollow_count() {
        return follow_count;
    }

    /**
     * This is the only setter, so follow_count is the one field outside code can change after
     * creation. Any int is accepted, even a negative one.
     */
    public void setFollow_count(int follow_count) {
        this.follow_count = follow_count;
    }

    public int getAnswer_count() {
        return answer_count;
    }

    public long getInvite_expired_at() {
        return invite_expired_at;
    }

    public List<QuestionTag> getTags() {
        return tags;
    }

    public List<QuestionMastersEntity> getInvite_alumni() {
        return invite_alumni;
    }

    public CommentEntity.User getUser() {
        return user;
    }
}
