package com.ixvevel.np.data.model.related;

/** The related articles of a story as a pager opens them: their title, section and the tapped one. */
public class RelatedArticlesInfo {
    private String title;
    private String sectionName;
    private String selectedUid;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSectionName() { return sectionName; }
    public void setSectionName(String sectionName) { this.sectionName = sectionName; }
    public String getSelectedUid() { return selectedUid; }
    public void setSelectedUid(String selectedUid) { this.selectedUid = selectedUid; }
}
