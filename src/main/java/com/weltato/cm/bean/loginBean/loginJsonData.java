/*
 * Holds a parsed login-flow reply: status code and msg, a typed loginData payload, and flow fields
 * such as step, needBindCard, needpay, payChannel, countDown, wallet, shotType and chooseID. The
 * flow fields are kept as raw strings, so callers must compare or parse them themselves. user_info
 * stays an untyped fastjson JSONObject, so its keys are read by name. Every accessor only reads or
 * writes its own field.
 */
package com.weltato.cm.bean.loginBean;

import com.alibaba.fastjson.JSONObject;
import com.weltato.cm.bean.JsonBean;

public class loginJsonData extends JsonBean {
    private String code;
    private String msg;
    private loginData data;
    private String chooseID;

    private String step;
    private JSONObject user_info;

    private String needBindCard;
    private String needpay;
    private String payChannel;
    /**
     * Both are strings, so a caller that needs a number must parse them and handle values that are
     * not numeric.
     */
    private String  countDown;
    private String  wallet;
    private String shotType;

    public String getChooseID() {
        return chooseID;
    }

    public void setChooseID(String chooseID) {
        this.chooseID = chooseID;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
    }


    public String getShotType() {
        return shotType;
    }

    public void setShotType(String shotType) {
        this.shotType = shotType;
    }

    public String getCountDown() {
        return countDown;
    }

    public void setCountDown(String countDown) {
        this.countDown = countDown;
    }

    public String getNeedBindCard() {
        return needBindCard;
    }

    public void setNeedBindCard(String needBindCard) {
        this.needBindCard = needBindCard;
    }

    public String getNeedpay() {
        return needpay;
    }

    public void setNeedpay(String needpay) {
        this.needpay = needpay;
    }

    public JSONObject getUser_info() {
        return user_info;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getStep() {
        return step;
    }

    public void setUser_info(JSONObject user_info) {
        this.user_info = user_info;
    }

    /**
     * code and msg are private fields of this class, so these overrides store and return this
     * class's copies and callers must go through the getters to see them.
     */
    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String getMsg() {
        return msg;
    }

    public void setData(loginData data) {
        this.data = data;
    }
    public loginData getData() {
        return data;
    }
}
