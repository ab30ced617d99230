package com.ixvevel.np.shared.screen.fragment.pager;

import com.ixvevel.np.data.model.poll.CategoryHolder;
import com.ixvevel.np.data.model.related.RelatedArticlesInfo;
import com.ixvevel.np.shared.screen.fragment.detail.ItemRenderer;

import java.util.List;

/** The related articles of a story as the detail pager takes them: pages of items and their info. */
public class DetailPagerData extends ItemRenderer {
    private final RelatedArticlesInfo info;
    private String sectionNameEng;

    public DetailPagerData(RelatedArticlesInfo info) {
        super(null);
        this.info = info;
    }

    public RelatedArticlesInfo getInfo() { return info; }

    public void setPages(List<List<CategoryHolder>> pages) { setItemLists(pages); }

    public String getSectionNameEng() { return sectionNameEng; }

    public void setSectionNameEng(String sectionNameEng) { this.sectionNameEng = sectionNameEng; }
}
