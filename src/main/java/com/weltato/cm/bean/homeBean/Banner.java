package com.weltato.cm.bean.homeBean;

/**
 * One home banner: its picture, its link and the product it stands for (0 when none).
 */
public class Banner {
    private String pic;
    private String tag_url;
    private int product_id;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    public int getProduct_id() {
        return product_id;
    }

    public void setProduct_id(int product_id) {
        this.product_id = product_id;
    }
}
