/*
 * Extends the question record with answer state, a follow flag, the list of answers, pricing
 * strings, a coupon and the purchased answer, plus three flags that exist only on this object.
 * Each accessor reads or writes one field directly.
 */
package com.welsario.model;

import java.util.List;

public class QuestionAnswerEntity extends QuestionEntity {
    private int is_answered;
    private int is_follow;
    private List<AnswerEntity> answer;
    /**
     * The three flags are transient, so Java serialization skips them and they come back false
     * after deserialization. They also start false on a new object.
     */
    private transient boolean isEmpty = false;
    private transient boolean isWaitMeAnswer = false;
    private transient boolean isSection = false;

    /**
     * Pay price and total amount are kept as strings, so the caller must parse them before doing
     * any arithmetic.
     */
    private String real_pay_price;
    private String total_amount;
    private Coupon bonus;
    private AnswerEntity answer_buy;

    public String getReal_pay_price() {
        return real_pay_price;
    }

    public void setReal_pay_price(String real_pay_price) {
        this.real_pay_price = real_pay_price;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public Coupon getBonus() {
        return bonus;
    }

    public void setBonus(Coupon bonus) {
        this.bonus = bonus;
    }

    public AnswerEntity getAnswer_buy() {

        return answer_buy;
    }

    public void setAnswer_buy(AnswerEntity answer_buy) {
        this.answer_buy = answer_buy;
    }

    public int getIs_answered() {
        return is_answered;
    }

    public void setIs_answered(int is_answered) {
        this.is_answered = is_answered;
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

    /**
     * Reads the transient isEmpty flag, not whether the answer list is empty. A null or empty list
     * still gives false unless setEmpty(true) was called.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public boolean isWaitMeAnswer() {
        return isWaitMeAnswer;
    }

    public void setWaitMeAnswer(boolean waitMeAnswer) {
        isWaitMeAnswer = waitMeAnswer;
    }
}
