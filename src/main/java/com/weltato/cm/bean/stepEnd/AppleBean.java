/*
 * Extends JsonBean, so code and msg sit at the top level beside these fields rather than under a
 * data key. fastjson binds the two lists to Loan_info and OrderBean by key, and the wallet sums
 * arrive as Strings.
 */
package com.weltato.cm.bean.stepEnd;

import com.weltato.cm.bean.JsonBean;

import java.util.List;

/**
 * Quota and wallet answer: the quota option, the loan presets, the wallet sums and the orders.
 */
public class AppleBean extends JsonBean {
    private Option option;
    private List<Loan_info> loan_info;
    /**
     * totalInterest and transfered keep the server's text, so they must be parsed before any
     * arithmetic.
     */
    private String totalInterest;
    private String transfered;
    private List<OrderBean> order;

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    public List<Loan_info> getLoan_info() {
        return loan_info;
    }

    public void setLoan_info(List<Loan_info> loan_info) {
        this.loan_info = loan_info;
    }

    public String getTotalInterest() {
        return totalInterest;
    }

    public void setTotalInterest(String totalInterest) {
        this.totalInterest = totalInterest;
    }

    public String getTransfered() {
        return transfered;
    }

    public void setTransfered(String transfered) {
        this.transfered = transfered;
    }

    public List<OrderBean> getOrder() {
        return order;
    }

    public void setOrder(List<OrderBean> order) {
        this.order = order;
    }
}
