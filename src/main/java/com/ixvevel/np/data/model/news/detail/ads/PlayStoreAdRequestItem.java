package com.ixvevel.np.data.model.news.detail.ads;

import android.net.Uri;

/** An app promoted among an article's rows: its store url, read into its package id by initialize. */
public class PlayStoreAdRequestItem extends BaseAdRequestItem {
    private String url;
    private String packageId;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPackageId() { return packageId; }

    public void initialize() {
        packageId = url != null ? Uri.parse(url).getQueryParameter("id") : null;
    }
}
