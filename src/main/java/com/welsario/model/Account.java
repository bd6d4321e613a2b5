/*
 * Plain bean for one withdrawal account, filled from server data, in which type decides which of
 * the other fields describe the account. It offers setters for every field except status, which is
 * only read.
 */
package com.welsario.model;

/**
 * A withdrawal account: a bank card, an Alipay or a WeChat account, told apart by type.
 */
public class Account {
    private int bank_account_id;
    private int type;
    private String account;
    private String account_user_name;
    private String bank_name;
    private String bank_logo;
    /**
     * status has a getter but no setter, so it only arrives through deserialized data.
     */
    private int status;
    private long created_at;

    public int getBank_account_id() {
        return bank_account_id;
    }

    public void setBank_account_id(int bank_account_id) {
        this.bank_account_id = bank_account_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccount_user_name() {
        return account_user_name;
    }

    public void setAccount_user_name(String account_user_name) {
        this.account_user_name = account_user_name;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_logo() {
        return bank_logo;
    }

    public void setBank_logo(String bank_logo) {
        this.bank_logo = bank_logo;
    }

    public int getStatus() {
        return status;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
