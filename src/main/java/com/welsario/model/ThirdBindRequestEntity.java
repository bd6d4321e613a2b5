/*
 * Request body for binding an account from another platform. It is filled only through setters and
 * never read back by this class: the session token, the platform, the puid, and profile data made
 * of nickname, icon URL, address and an int gender.
 */
package com.welsario.model;

/**
 * Request body to bind a third-party account.
 */
public class ThirdBindRequestEntity {
    private String token;
    private String platform;
    private String puid;
    private String nick_name;
    private String user_icon_url;
    private String address;
    private int gender;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
