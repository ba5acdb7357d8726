package com.weltato.cm.bean;

/**
 * One payment channel that the server offers.
 */
public class PaymentChannel {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
