package com.ixvevel.np.data.model.detail;

/** The section of the next story, shown on the "next story" row. */
public class NextNewsCategory {
    private String name;
    private String link;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
