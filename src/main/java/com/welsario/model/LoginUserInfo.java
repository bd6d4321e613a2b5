package com.welsario.model;

import com.welsario.base.SerializeObject;

/**
 * The last login name and password, kept on the device.
 */
public class LoginUserInfo extends SerializeObject {
    private String username;
    private String password;

    /**
     * Forgets the saved password and keeps the user name, so the login form can still be prefilled.
     * An empty string is stored, so the password reads back as empty.
     */
    public static void clearPassword() {
        LoginUserInfo info = readObject(LoginUserInfo.class);
        if (info != null) {
            info.setPassword("");
            info.saveObject();
        }
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
