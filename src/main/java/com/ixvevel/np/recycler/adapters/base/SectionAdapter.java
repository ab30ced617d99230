package com.ixvevel.np.recycler.adapters.base;

/** A section of a list: its header row (headerItem, the list's header) above the part that shows its entries. */
public class SectionAdapter extends BaseItemAdapter {
    private ItemAdapter sectionAdapter;

    public BaseWidgetAdapter getHeaderItem() {
        return getHeader();
    }

    public void setHeaderItem(BaseWidgetAdapter headerItem) {
        addHeader(headerItem);
    }

    public void setSectionAdapter(ItemAdapter sectionAdapter) {
        if (this.sectionAdapter != null) removeAdapter(this.sectionAdapter);
        this.sectionAdapter = sectionAdapter;
        if (sectionAdapter != null) addAdapter(sectionAdapter);
    }
}
