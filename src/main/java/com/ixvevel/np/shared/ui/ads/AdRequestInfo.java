package com.ixvevel.np.shared.ui.ads;

/** The request an ad listener is answered for: its ad code, content url and section. */
public class AdRequestInfo {
    private String adCode;
    private String contentUrl;
    private String sectionName;

    public String getAdCode() { return adCode; }
    public void setAdCode(String adCode) { this.adCode = adCode; }
    public String getContentUrl() { return contentUrl; }
    public void setContentUrl(String contentUrl) { this.contentUrl = contentUrl; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName; }
}
