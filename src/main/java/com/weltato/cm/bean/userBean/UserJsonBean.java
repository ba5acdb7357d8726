/*
 * Holds the user-centre answer: the fields JsonBean carries, plus a UserData payload under data.
 */
package com.weltato.cm.bean.userBean;

import com.weltato.cm.bean.JsonBean;

/**
 * User centre answer.
 */
public class UserJsonBean extends JsonBean {
    private UserData data;

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }
}
