/*
 * LoginActivity copies these three values into UserUtil under uid, token and phone; mobile is
 * stored under the key "phone".
 */
package com.weltato.cm.bean.loginBean;

/**
 * The logged-in user as the login answer gives it.
 */
public class loginData {
    private String uid;
    private String token;
    private String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
