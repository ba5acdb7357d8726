package com.weltato.cm.bean.appleHomeBean;

import com.weltato.cm.bean.JsonBean;

/**
 * Home answer for a user who is not VIP.
 */
public class AppleHomeJsonBean extends JsonBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
