/*
 * Unlike Option_value, it also carries quota_interest_rate. Every value keeps the server's text as
 * sent, so parse before doing arithmetic.
 */
package com.weltato.cm.bean.stepEnd;

/**
 * Quota values, all held as Strings.
 */
public class Option {
    private String quota_value;
    private String quota_interest_rate;
    private String may_quota;

    public String getQuota_value() {
        return quota_value;
    }

    public void setQuota_value(String quota_value) {
        this.quota_value = quota_value;
    }

    public String getQuota_interest_rate() {
        return quota_interest_rate;
    }

    public void setQuota_interest_rate(String quota_interest_rate) {
        this.quota_interest_rate = quota_interest_rate;
    }

    public String getMay_quota() {
        return may_quota;
    }

    public void setMay_quota(String may_quota) {
        this.may_quota = may_quota;
    }
}
