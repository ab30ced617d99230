package com.ixvevel.np.shared.screen.fragment.detail;

import java.util.ArrayList;
import java.util.List;

import com.ixvevel.np.data.model.section.Section;

/** One section with its items, as the detail pager and section rows show them. */
public class ItemRenderer {
    private final Section section;

    public ItemRenderer(Section section) {
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    private List<?> itemLists = new ArrayList<>();

    /** The item lists of the section, one per page block of the detail pager. */
    public List<?> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<?> itemLists) {
        this.itemLists = itemLists;
    }
}
