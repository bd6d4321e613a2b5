/*
 * Collects the inputs of login, registration and third-party login into one JSON body. check
 * validates the account and password and records why it failed in two transient fields that the
 * screen reads back. Each flow calls only the setters it needs, so fields left unset stay null or
 * 0.
 */
package com.welsario.model;

/**
 * Request body of login, registration and third-party login.
 */
public class LoginRegisterEntity {
    private String mobile;
    private String email;
    private String country_code;
    private String password;
    private String verify_code;
    private String platform;
    private String puid;
    private String union_id;
    private String nick_name;
    private String user_icon_url;
    private String address;
    private int gender;
    private transient int errType;
    private transient String erroInfo;

    /**
     * These are the only two codes check sets, and after a passing check errType is 0.
     */
    private static final int ERR_ACCOUNT = 1;
    private static final int ERR_PASSWORD = 4;

    /**
     * Checks the account and password before login or registration. On failure errType and erroInfo
     * tell which input is wrong; they are transient, so they never go into the request body.
     */
    public boolean check() {
        // Reset first, so a failure from an earlier call is not read back after this call passes.
        errType = 0;
        erroInfo = null;
        // The account is checked before the password, so with both missing only the account error
        // is reported; either a mobile or an email is enough, e.g. an email with a null mobile
        // passes this step.
        if (isBlank(mobile) && isBlank(email)) {
            errType = ERR_ACCOUNT;
            erroInfo = "请输入正确的手机号或邮箱";
            return false;
        }
        if (isBlank(password)) {
            errType = ERR_PASSWORD;
            erroInfo = "请输入密码";
            return false;
        }
        return true;
    }

    private static boolean isBlank(String s) {
        // Whitespace-only input counts as blank, e.g. "   " trims to length 0.
        return s == null || s.trim().length() == 0;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerify_code(String verify_code) {
        this.verify_code = verify_code;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setUnion_id(String union_id) {
        this.union_id = union_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getErrType() {
        return errType;
    }

    public String getErroInfo() {
        return erroInfo;
    }
}
