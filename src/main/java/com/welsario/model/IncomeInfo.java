/*
 * Holds one order's income line: an order id and number, a service title, and three float amounts
 * for total price, commission and alumni income.
 */
package com.welsario.model;

public class IncomeInfo {
    private String order_id;
    private String order_number;
    private String service_title;
    /**
     * The three amounts start at 0 and are stored separately; nothing here computes one from
     * another or checks that they add up. Because they are floats, a value such as 0.1 is stored
     * only approximately.
     */
    private float total_price = 0;
    private float commission_amount = 0;
    private float alumni_income_amount = 0;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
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

    public float getTotal_price() {
        return total_price;
    }

    public void setTotal_price(float total_price) {
        this.total_price = total_price;
    }

    public float getCommission_amount() {
        return commission_amount;
    }

    public void setCommission_amount(float commission_amount) {
        this.commission_amount = commission_amount;
    }

    public float getAlumni_income_amount() {
        return alumni_income_amount;
    }

    public void setAlumni_income_amount(float alumni_income_amount) {
        this.alumni_income_amount = alumni_income_amount;
    }
}
