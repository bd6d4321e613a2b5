package com.welsario.model;

/**
 * Result of looking up a bank card number: the bank and whether the number is valid.
 */
public class BankCard {
    private String bankName;
    private String bankImg;
    private int validated;

    public String getBankName() {
        return bankName;
    }

    public String getBankImg() {
        return bankImg;
    }

    public int getValidated() {
        return validated;
    }
}
