package com.ixvevel.np.data.model.analytics;

/** What an ad slot reports about the screen it is on: category, screen name and template. */
public class AnalyticsInfo {
    private String category;
    private String screenName;
    private String template;

    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getScreenName() { return screenName; }
    public void setScreenName(String screenName) { this.screenName = screenName; }
    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }
}
