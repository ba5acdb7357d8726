/*
 * Plain holder for a user's mobile and use_pic strings, each with a getter and setter and no
 * checks.
 */
package com.weltato.cm.bean.userBean;

public class UserInfo {
    private String mobile;
    private String use_pic;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUse_pic() {
        return use_pic;
    }

    public void setUse_pic(String use_pic) {
        this.use_pic = use_pic;
    }
}
