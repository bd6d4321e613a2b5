/*
 * Holds one withdrawal as read-only values: the amount as a float, the balance as a String, a long
 * creation time, and display names for its type and status.
 */
package com.welsario.model;

/**
 * One withdrawal of the withdrawal history.
 */
public class WithdrawHistoryEntity {
    private float amount;
    private String balance;
    private long created_at;
    private String type_name;
    private String status_name;

    public float getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public long getCreated_at() {
        return created_at;
    }

    public String getType_name() {
        return type_name;
    }

    public String getStatus_name() {
        return status_name;
    }
}
