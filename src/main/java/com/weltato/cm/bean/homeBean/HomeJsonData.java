package com.weltato.cm.bean.homeBean;

import com.weltato.cm.bean.JsonBean;

/**
 * Home answer for a VIP user.
 */
public class HomeJsonData extends JsonBean {
    private HomeData data;

    public HomeData getData() {
        return data;
    }

    public void setData(HomeData data) {
        this.data = data;
    }
}
