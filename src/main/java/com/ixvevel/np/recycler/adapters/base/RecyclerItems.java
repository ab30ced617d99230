package com.ixvevel.np.recycler.adapters.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The row holders of the app's lists. */
public class RecyclerItems {

    /** A row made from a layout. */
    public static class BaseWidgetViewHolder extends ItemAdapter.ViewHolder {
        public BaseWidgetViewHolder(int layoutId, Context context, ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(layoutId, parent, false));
        }

        public BaseWidgetViewHolder(View view) {
            super(view);
        }

        public Context getBaseContext() {
            return itemView.getContext();
        }
    }
}
