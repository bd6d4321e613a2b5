/*
 * Describes one question tag with its id, a pid value, a name and a status. Equality and hashing
 * use question_tag_id only, so tags with the same id match in lists and sets regardless of their
 * name.
 */
package com.welsario.model;

import java.io.Serializable;

public class QuestionTag implements Serializable {

    private int question_tag_id;
    private int pid;
    private String tag_name;
    private int status;

    public int getQuestion_tag_id() {
        return question_tag_id;
    }

    public void setQuestion_tag_id(int question_tag_id) {
        this.question_tag_id = question_tag_id;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Tag 3 with one name equals tag 3 with another name, and null or any other type returns
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QuestionTag) {
            QuestionTag tag = (QuestionTag) obj;
            return this.question_tag_id == tag.getQuestion_tag_id();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return question_tag_id;
    }
}
