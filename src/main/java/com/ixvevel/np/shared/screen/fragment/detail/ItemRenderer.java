package com.ixvevel.np.shared.screen.fragment.detail;

import com.ixvevel.np.data.model.poll.CategoryHolder;
import com.ixvevel.np.data.model.section.Section;

import java.util.List;

/** One section with its items, as the detail pager and section rows show them. */
public class ItemRenderer {
    private final Section section;
    private List<List<CategoryHolder>> itemLists;
    private String parentName;

    public ItemRenderer(Section section) {
        this.section = section;
    }

    public Section getSection() {
        return section;
    }

    /** The English name of the section list the section is shown in, when that is another section. */
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /** The section's items, list by list, that the detail pager pages through. */
    public List<List<CategoryHolder>> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<List<CategoryHolder>> itemLists) {
        this.itemLists = itemLists;
    }
}
