package com.ixvevel.np.shared.screen.fragment.detail;

import com.ixvevel.np.data.model.section.Section;

import java.util.List;

/** One section with its items, as the detail pager and section rows show them. */
public class ItemRenderer {
    private final Section section;
    private List<? extends List<?>> itemLists;

    public ItemRenderer(Section section) {
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    /** The section's items, as lists in page order; null when the section is one page itself. */
    public List<? extends List<?>> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<? extends List<?>> itemLists) {
        this.itemLists = itemLists;
    }
}
