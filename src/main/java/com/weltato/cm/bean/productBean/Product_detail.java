package com.weltato.cm.bean.productBean;

/**
 * Product detail held by ProductData. Nothing reads its fields yet.
 */
public class Product_detail {
}
