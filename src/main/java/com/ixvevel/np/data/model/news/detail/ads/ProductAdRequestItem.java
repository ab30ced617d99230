package com.ixvevel.np.data.model.news.detail.ads;

/** A product ad placed among an article's rows. */
public class ProductAdRequestItem extends BaseAdRequestItem {
}
