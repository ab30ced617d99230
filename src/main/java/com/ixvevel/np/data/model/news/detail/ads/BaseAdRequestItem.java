package com.ixvevel.np.data.model.news.detail.ads;

/** An ad placed among an article's rows; position is the row it goes after. */
public class BaseAdRequestItem {
    private int position;

    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
