package com.ixvevel.np.recycler.adapters.base;

/** A section of a list: its header row (headerItem) above the part that shows its entries. */
public class SectionAdapter extends AdapterGroup {
    private BaseWidgetAdapter headerItem;
    private ItemAdapter sectionAdapter;

    public BaseWidgetAdapter getHeaderItem() {
        return headerItem;
    }

    public void setHeaderItem(BaseWidgetAdapter headerItem) {
        if (this.headerItem != null) removeAdapter(this.headerItem);
        this.headerItem = headerItem;
        if (headerItem != null) insertAdapter(0, headerItem);
    }

    public void setSectionAdapter(ItemAdapter sectionAdapter) {
        if (this.sectionAdapter != null) removeAdapter(this.sectionAdapter);
        this.sectionAdapter = sectionAdapter;
        if (sectionAdapter != null) addAdapter(sectionAdapter);
    }
}
