package com.u2u.adapter;

/**
 * 商品大图适配器（ProductDetailsActivity只声明了字段，没有使用）
 */
public class ProductImageDetailAdapter {
}
