/*
 * Extends a question record with the asker's view of it: answered, status and order status values,
 * free and follow flags, the answer list, and flags for edit, delete and pay. Every int starts at
 * 0 and the setters accept any value, so the class itself enforces no link between the flags.
 */
package com.welsario.model;

import java.util.List;

public class MyAskRespondEntity extends QuestionEntity {

    private int is_answered = 0;
    private int status = 0;
    /**
     * order_status_code holds a number and order_status_name holds text, and nothing here keeps
     * the two in step.
     */
    private int order_status_code = 0;
    private String order_status_name;
    private int is_free = 0;
    private int is_follow = 0;
    /**
     * Starts null, so callers have to tell a missing list from an empty one.
     */
    private List<AnswerEntity> answer;

    private int is_editable = 0;
    private int is_deletable = 0;
    private int is_payable = 0;

    /**
     * Marked transient, so serializers that honour the modifier leave it out. It starts at 0 and
     * is set only through its setter.
     */
    private transient int is_no_data = 0;
    public int getIs_no_data() {
        return is_no_data;
    }

    public void setIs_no_data(int is_no_data) {
        this.is_no_data = is_no_data;
    }

    public int getIs_deletable() {
        return is_deletable;
    }

    public void setIs_deletable(int is_deletable) {
        this.is_deletable = is_deletable;
    }

    public int getIs_editable() {
        return is_editable;
    }

    public void setIs_editable(int is_editable) {
        this.is_editable = is_editable;
    }

    public int getIs_payable() {
        return is_payable;
    }

    public void setIs_payable(int is_payable) {
        this.is_payable = is_payable;
    }

    public int getIs_answered() {
        return is_answered;
    }

    public void setIs_answered(int is_answered) {
        this.is_answered = is_answered;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrder_status_code() {
        return order_status_code;
    }

    public void setOrder_status_code(int order_status_code) {
        this.order_status_code = order_status_code;
    }

    public String getOrder_status_name() {
        return order_status_name;
    }

    public void setOrder_status_name(String order_status_name) {
        this.order_status_name = order_status_name;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public List<AnswerEntity> getAnswer() {
        return answer;
    }

    public void setAnswer(List<AnswerEntity> answer) {
        this.answer = answer;
    }
}
