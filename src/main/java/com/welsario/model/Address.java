package com.welsario.model;

import java.io.Serializable;

/**
 * A saved service address. Serializable because it is handed to the edit screen in a Bundle.
 */
public class Address implements Serializable {
    private String address_id;
    private String address;
    private int is_default;

    public String getAddress_id() {
        return address_id;
    }

    public String getAddress() {
        return address;
    }

    public int getIs_default() {
        return is_default;
    }
}
