/*
 * Bound by fastjson from each entry of hot_list or recommend_list. ChanneAdapter reads the logo,
 * name, description and tag_url.
 */
package com.weltato.cm.bean.homeBean;

/**
 * One loan product as the product lists show it.
 */
public class Product {
    /**
     * An int, so an entry with no product_id reads as 0.
     */
    private int product_id;
    private String product_name;
    private String product_logo;
    private String product_desc;
    /**
     * The link that a tap on this product's row opens in WebViewActivity.
     */
    private String tag_url;

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getProduct_logo() {
        return product_logo;
    }

    public void setProduct_logo(String product_logo) {
        this.product_logo = product_logo;
    }

    public String getProduct_desc() {
        return product_desc;
    }

    public void setProduct_desc(String product_desc) {
        this.product_desc = product_desc;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }
}
