package com.ixvevel.np.recycler.adapters.base;

/** A list of parts that may be headed by one row, the header, always first. */
public class BaseItemAdapter extends AdapterGroup {
    private BaseWidgetAdapter header;

    public BaseWidgetAdapter getHeader() {
        return header;
    }

    public void addHeader(BaseWidgetAdapter header) {
        if (this.header != null) removeAdapter(this.header);
        this.header = header;
        insertAdapter(0, header);
    }
}
