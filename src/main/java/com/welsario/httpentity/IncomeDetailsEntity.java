/*
 * Holds one income record as Gson builds it from a JSON response, with each field named exactly
 * like its JSON key because JsonResponseParser uses a default Gson. Money values stay as strings,
 * and numeric codes come with separate display names. The record can point at a service order, an
 * answer order or a question order through nested inner classes. IncomeDetailsRespProxy wraps a
 * list of these records, and the accessors read and write fields without checks.
 */
package com.welsario.httpentity;

import com.welsario.model.QuestionTag;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a record also writes the nested order objects it refers to, and those
 * nested types implement Serializable as well.
 */
public class IncomeDetailsEntity implements Serializable {
    /**
     * The numeric time and the text date are read separately from the JSON; nothing here derives
     * one from the other or keeps them in step.
     */
    private long created_at;
    private String created_at_date;
    private int custody_account_id;
    /**
     * Amounts and the rate keep the server's text, so no floating-point rounding happens here;
     * code that calculates with them must parse them first.
     */
    private String amount;
    /**
     * type is a numeric code and type_name its text, both taken from the JSON as sent; an absent
     * type key leaves 0.
     */
    private int type;
    private String income_amount;
    private String commission_amount;
    private String income_amount_rate;
    private String type_name;
    /**
     * income_type and income_type_name pair the same way, independently of type and type_name.
     */
    private int income_type;
    private String income_type_name;
    /**
     * Gson leaves each nested order null when its key is absent, so callers must check before use.
     */
    private ServiceOrder service_order;
    private AnswerOrder answer_order;
    /**
     * The question order reuses the AnswerOrder shape, so it carries the same question id,
     * content, both order numbers and tags.
     */
    private AnswerOrder question_order;


    public int getCustody_account_id() {
        return custody_account_id;
    }

    public void setCustody_account_id(int custody_account_id) {
        this.custody_account_id = custody_account_id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIncome_amount() {
        return income_amount;
    }

    public void setIncome_amount(String income_amount) {
        this.income_amount = income_amount;
    }

    public String getCommission_amount() {
        return commission_amount;
    }

    public void setCommission_amount(String commission_amount) {
        this.commission_amount = commission_amount;
    }

    public String getIncome_amount_rate() {
        return income_amount_rate;
    }

    public void setIncome_amount_rate(String income_amount_rate) {
        this.income_amount_rate = income_amount_rate;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public int getIncome_type() {
        return income_type;
    }

    public void setIncome_type(int income_type) {
        this.income_type = income_type;
    }

    public String getIncome_type_name() {
        return income_type_name;
    }

    public void setIncome_type_name(String income_type_name) {
        this.income_type_name = income_type_name;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public String getCreated_at_date() {
        return created_at_date;
    }

    public void setCreated_at_date(String created_at_date) {
        this.created_at_date = created_at_date;
    }

    public IncomeDetailsEntity.ServiceOrder getService_order() {
        return service_order;
    }

    public void setService_order(IncomeDetailsEntity.ServiceOrder service_order) {
        this.service_order = service_order;
    }

    public IncomeDetailsEntity.AnswerOrder getAnswer_order() {
        return answer_order;
    }

    public void setAnswer_order(IncomeDetailsEntity.AnswerOrder answer_order) {
        this.answer_order = answer_order;
    }

    public IncomeDetailsEntity.AnswerOrder getQuestion_order() {
        return question_order;
    }

    public void setQuestion_order(IncomeDetailsEntity.AnswerOrder question_order) {
        this.question_order = question_order;
    }

    /**
     * A non-static inner class, so each instance can hold a reference to an enclosing
     * IncomeDetailsEntity, which Java serialization also writes when it is set.
     */
    public class ServiceOrder implements Serializable{
        private int order_id;
        private String order_number;
        private String service_title;

        public int getOrder_id() {
            return order_id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public String getService_title() {
            return service_title;
        }

        public void setService_title(String service_title) {
            this.service_title = service_title;
        }
    }
    public class AnswerOrder implements Serializable{
        private int question_id;
        private String content;
        private String answer_order_number;
        private String question_order_number;
        /**
         * Null when the JSON has no tag key; an empty JSON array gives an empty list.
         */
        private List<QuestionTag> tag;

        public int getQuestion_id() {
            return question_id;
        }

        public void setQuestion_id(int question_id) {
            this.question_id = question_id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAnswer_order_number() {
            return answer_order_number;
        }

        public void setAnswer_order_number(String answer_order_number) {
            this.answer_order_number = answer_order_number;
        }

        public String getQuestion_order_number() {
            return question_order_number;
        }

        public void setQuestion_order_number(String question_order_number) {
            this.question_order_number = question_order_number;
        }

        public List<QuestionTag> getTag() {
            return tag;
        }

        public void setTag(List<QuestionTag> tag) {
            this.tag = tag;
        }
    }
}
