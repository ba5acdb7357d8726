/*
 * Typed data for the home answer of a user who is not VIP. fastjson binds each snake_case key to
 * the field of the same name. The product lists reuse homeBean.Product, the same type the VIP home
 * data uses, so ChanneAdapter can show either.
 */
package com.weltato.cm.bean.appleHomeBean;

import com.weltato.cm.bean.homeBean.Product;

import java.util.List;

/**
 * Quota home data: progress, products, loan log and the quota option.
 */
public class Data {
    /**
     * A String, so any numeric use of progress must parse it first.
     */
    private String progress;
    private List<Product> hot_list;
    private List<Product> recommend_list;
    private String[] loan_log;
    /**
     * A nested object, bound to Option_value with its quota_value and may_quota.
     */
    private Option_value option_value;

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public List<Product> getHot_list() {
        return hot_list;
    }

    public void setHot_list(List<Product> hot_list) {
        this.hot_list = hot_list;
    }

    public List<Product> getRecommend_list() {
        return recommend_list;
    }

    public void setRecommend_list(List<Product> recommend_list) {
        this.recommend_list = recommend_list;
    }

    public String[] getLoan_log() {
        return loan_log;
    }

    public void setLoan_log(String[] loan_log) {
        this.loan_log = loan_log;
    }

    public Option_value getOption_value() {
        return option_value;
    }

    public void setOption_value(Option_value option_value) {
        this.option_value = option_value;
    }
}
