/*
 * Plain data holder for a product category: its name, picture, numeric id and tag URL, each with a
 * getter and setter and no checks.
 */
package com.weltato.cm.bean.homeBean;

public class Product_class{
    private String class_name;
    private String class_pic;
    /**
     * An int field, so it reads 0 when no value has been set.
     */
    private int product_class_id;
    private String tag_url;

    public void setClass_name(String class_name){
        this.class_name = class_name;
    }
    public String getClass_name(){
        return this.class_name;
    }
    public void setClass_pic(String class_pic){
        this.class_pic = class_pic;
    }
    public String getClass_pic(){
        return this.class_pic;
    }
    public void setProduct_class_id(int product_class_id){
        this.product_class_id = product_class_id;
    }
    public int getProduct_class_id(){
        return this.product_class_id;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }
}
