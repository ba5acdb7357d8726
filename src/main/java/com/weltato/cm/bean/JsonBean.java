/*
 * Base for parsed server answers. fastjson fills the fields by JSON key through the setters, so
 * field names must match the server's keys. Subclasses add a typed data field. code is a String,
 * and the screens compare it with "200" and "403".
 */
package com.weltato.cm.bean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Common server answer: code and msg, plus the loose fields that single endpoints add.
 */
public class JsonBean {
    private String code;
    private String msg;
    /**
     * Kept as raw fastjson JSONObject/JSONArray, so callers read values by key without a typed
     * class.
     */
    private JSONObject text;
    private String[] notice;
    private JSONArray dataArr;
    private JSONObject orderData;
    /**
     * review, interest and cycle keep the server's text; callers must parse them before doing
     * arithmetic.
     */
    private String review;
    private String interest;
    private String cycle;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JSONObject getText() {
        return text;
    }

    public void setText(JSONObject text) {
        this.text = text;
    }

    public String[] getNotice() {
        return notice;
    }

    public void setNotice(String[] notice) {
        this.notice = notice;
    }

    public JSONArray getDataArr() {
        return dataArr;
    }

    public void setDataArr(JSONArray dataArr) {
        this.dataArr = dataArr;
    }

    public JSONObject getOrderData() {
        return orderData;
    }

    public void setOrderData(JSONObject orderData) {
        this.orderData = orderData;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }
}
