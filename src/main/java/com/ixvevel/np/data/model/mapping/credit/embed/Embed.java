package com.ixvevel.np.data.model.mapping.credit.embed;

/**
 * Content embedded in a story: a page to load by url, or html to show, at a height in pixels
 * (0 when the content decides).
 */
public class Embed {
    private String url;
    private String html;
    private int height;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getHtml() { return html; }
    public void setHtml(String html) { this.html = html; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
}
