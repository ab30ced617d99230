package com.ixvevel.np.shared.screen.fragment.detail;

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
}
