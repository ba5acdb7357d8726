package com.weltato.cm.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Server answer whose data is read by key.
 */
public class ObjectBean extends JsonBean {
    private JSONObject data;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }
}
