package com.welsario.model;

/**
 * A question found by the question search.
 */
public class QuestionListEntity {
    private int question_id;
    private String content;

    public int getQuestion_id() {
        return question_id;
    }

    public String getContent() {
        return content;
    }
}
