/*
 * VIP home data. banner, product_class and the product lists are typed lists. article stays a raw
 * JSONArray that callers read by key. Field names follow the server's snake_case keys so fastjson
 * can bind them.
 */
package com.weltato.cm.bean.homeBean;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * VIP home data: banners, products, product classes, articles and the loan log.
 */
public class HomeData {
    private List<Banner> banner;
    /**
     * An int, so a missing key leaves 0.
     */
    private int product_detail_off;
    private List<Product> hot_list;
    private List<Product> recommend_list;
    /**
     * No typed class for articles; callers index into the raw JSON objects.
     */
    private JSONArray article;
    /**
     * The same Product_class type backs the user centre's service rows shown by MainSelfAdapter.
     */
    private List<Product_class> product_class;
    private String[] loan_log;

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public int getProduct_detail_off() {
        return product_detail_off;
    }

    public void setProduct_detail_off(int product_detail_off) {
        this.product_detail_off = product_detail_off;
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

    public JSONArray getArticle() {
        return article;
    }

    public void setArticle(JSONArray article) {
        this.article = article;
    }

    public List<Product_class> getProduct_class() {
        return product_class;
    }

    public void setProduct_class(List<Product_class> product_class) {
        this.product_class = product_class;
    }

    public String[] getLoan_log() {
        return loan_log;
    }

    public void setLoan_log(String[] loan_log) {
        this.loan_log = loan_log;
    }
}
