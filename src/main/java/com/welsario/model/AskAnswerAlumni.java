/*
 * Extends the alumnus profile with question-and-answer settings: an activity flag, an
 * introduction, a price kept as text, an open or closed status and a list of QuestionTag entries.
 * It is the type of the answering alumnus inside AnswerEntity. toString describes the added fields
 * first and then appends Alumni.toString for the inherited ones.
 */
package com.welsario.model;

import java.util.List;

/**
 * Declares no serialVersionUID of its own, so the JVM computes one for this class from its shape,
 * even though Alumni fixes its own.
 */
public class AskAnswerAlumni extends Alumni{
    /**
     * The getter returns and the setter stores the same list reference; it is null until set.
     */
    private List<QuestionTag> question_tag;
    //    2.1.5.   question_active  1: 活跃    2.不活跃
    private int question_active;
    //    2.1.6.   question_instro  String   校友问答介绍
    private String question_instro;
    //    2.1.7.   question_price   String   校友问答价格
    private String question_price;
    //    2.1.11.  status    int   1: 尚在提问  2: 提问关闭(通过问答那边的信息发布搜索这些信息,状态为2)
    private int status;

    public int getQuestion_active() {
        return question_active;
    }

    public void setQuestion_active(int question_active) {
        this.question_active = question_active;
    }

    public String getQuestion_instro() {
        return question_instro;
    }

    public void setQuestion_instro(String question_instro) {
        this.question_instro = question_instro;
    }

    public String getQuestion_price() {
        return question_price;
    }

    public void setQuestion_price(String question_price) {
        this.question_price = question_price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<QuestionTag> getQuestion_tag() {
        return question_tag;
    }

    public void setQuestion_tag(List<QuestionTag> question_tag) {
        this.question_tag = question_tag;
    }

    /**
     * A null tag list prints size 0, the same as an empty list, so the output cannot tell the two
     * apart. Example: with three tags it contains question_tag.size=3} followed by the Alumni{
     * text from the superclass.
     */
    @Override
    public String toString() {
        return "AskAnswerAlumni{" +
                "question_active=" + question_active +
                ", question_instro='" + question_instro + '\'' +
                ", question_price='" + question_price + '\'' +
                ", status=" + status +
                ", question_tag.size=" + (question_tag==null ? "0" : ""+question_tag.size())+
                "} " + super.toString();
    }
}
