/*
 * Both quota values arrive as Strings and are bound by JSON key, so any arithmetic on them must
 * parse them first.
 */
package com.weltato.cm.bean.appleHomeBean;

/**
 * Quota values shown on the home screen.
 */
public class Option_value {
    private String quota_value;
    private String may_quota;

    public String getQuota_value() {
        return quota_value;
    }

    public void setQuota_value(String quota_value) {
        this.quota_value = quota_value;
    }

    public String getMay_quota() {
        return may_quota;
    }

    public void setMay_quota(String may_quota) {
        this.may_quota = may_quota;
    }
}
