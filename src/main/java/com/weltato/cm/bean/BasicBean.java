/*
 * Plain holder with getters and setters. BasicAdapter reads name and submit for the row text and
 * edit field, writes submit as the user types, and uses sel for the highlight.
 */
package com.weltato.cm.bean;

/**
 * One form row from the server. submit holds what the user typed, under the row's key.
 */
public class BasicBean {
    private String key;
    private String name;
    private String force;
    private String errMsg;
    /**
     * null until the user types or a caller sets it; BasicAdapter rewrites it on every text
     * change.
     */
    private String submit;
    /**
     * Defaults to false. BasicAdapter clears it on every bean before setting it on the focused
     * row.
     */
    private boolean sel;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
