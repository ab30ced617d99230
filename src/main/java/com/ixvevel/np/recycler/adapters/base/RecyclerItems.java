package com.ixvevel.np.recycler.adapters.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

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

        private ViewBinding viewBinding;

        /** A row made from a view binding, whose root is the row. */
        public BaseWidgetViewHolder(ViewBinding binding) {
            this(binding.getRoot());
            viewBinding = binding;
        }

        public ViewBinding getViewBinding() {
            return viewBinding;
        }

        /** The row's binding; subclasses return it as their own binding type. */
        public ViewBinding getBinding() {
            return viewBinding;
        }

        public Context getBaseContext() {
            return itemView.getContext();
        }

        /** The space around the row; parentWidth and parentHeight are the list's size. */
        public void getItemOffsets(Rect outRect, RecyclerView.LayoutManager layoutManager, int parentWidth, int parentHeight) {
            applyItemOffsets(outRect, layoutManager, getBindingAdapterPosition(), 0);
        }

        /** The space around the row at position, in column. */
        public void applyItemOffsets(Rect outRect, RecyclerView.LayoutManager layoutManager, int position, int column) {
        }

        /** Called when the row is recycled: it lets go of what it shows. */
        public void onDestroy() {
        }

        /** Called when the row comes on screen. */
        public void onAttached() {
        }

        /** Called when the row leaves the screen. */
        public void onDetached() {
        }
    }
}
