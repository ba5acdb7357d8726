/*
 * Both values stay as the server sent them; create_time is shown as text, with no date parsing
 * here.
 */
package com.weltato.cm.bean.stepEnd;

/**
 * One order in the wallet list.
 */
public class OrderBean {
    private String amount;
    private String create_time;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
