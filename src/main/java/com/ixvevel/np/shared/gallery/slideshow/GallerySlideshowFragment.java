/*
 * Shows a photo gallery one photo per page in a ViewPager, loading it as JSON from the "url"
 * argument unless the fragment already holds it. Once the gallery is set, showGallery installs a
 * SlideAdapter whose pages read the shared gallery field. The page-change listener and showGallery
 * both call showCaption to fill in the caption and the counter. Taps on a page reach
 * toggleControls, which shows or hides the controls.
 */
package com.ixvevel.np.shared.gallery.slideshow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixvevel.np.android.volley.Response;
import com.ixvevel.np.android.volley.VolleyError;
import com.ixvevel.np.core.fragment.BaseFragment;
import com.ixvevel.np.core.view.ViewRecycler;
import com.ixvevel.np.data.model.news.gallery.Gallery;
import com.ixvevel.np.data.model.news.gallery.GalleryItem;
import com.ixvevel.np.shared.R;

import app.data.network.request.json.JsonRequest;
import app.util.url.ParseUtils;

/**
 * A photo gallery shown one photo a page, loaded from the "url" argument; the caption and "n/count"
 * of the shown photo sit in the controls, which a tap on the photo hides and shows again.
 */
public class GallerySlideshowFragment extends BaseFragment<GallerySlideshowFragment.Holder> {

    /** Told when the user taps the photo of a page. */
    public interface OnImageClickListener {
        void onImageClick();
    }

    /**
     * Kept in the fragment rather than in the view, so a recreated view reuses it without a new
     * request; the adapter and showCaption read it and need it set.
     */
    private Gallery gallery;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_slideshow;
    }

    @Override
    protected Holder createViewHolder(View view) {
        return new Holder(view);
    }

    @Override
    protected void onViewHolderCreated(Holder holder, @Nullable Bundle savedInstanceState) {
        // Pages selected by swiping update the caption; the first page gets its caption from
        // showGallery, since no selection event fires for it.
        holder.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
        if (gallery != null) {
            showGallery();
        } else {
            // This fragment is both the success and the error listener, so the result comes back
            // through onLoadSuccess or onLoadError.
            enqueueRequest(new JsonRequest<>(Gallery.class, requireArguments().getString("url"), this, this));
        }
    }

    @Override
    protected void onLoadSuccess(Response<?> response, Object result) {
        // A result of any other type is dropped, and the progress bar stays up.
        if (!(result instanceof Gallery)) return;
        gallery = (Gallery) result;
        showGallery();
    }

    @Override
    protected void onLoadError(VolleyError error) {
        ViewRecycler.hide(getViewHolder().progressBar);
        getViewHolder().caption.setText(R.string.load_error_retry);
    }

    private void showGallery() {
        Holder holder = getViewHolder();
        ViewRecycler.hide(holder.progressBar);
        // The adapter is made only now, because its count and its pages read gallery.
        holder.pager.setAdapter(new SlideAdapter(getChildFragmentManager()));
        showCaption(holder.pager.getCurrentItem());
    }

    private void showCaption(int position) {
        GalleryItem item = gallery.getItems().get(position);
        getViewHolder().caption.setText(ParseUtils.firstNonEmpty(item.getCaption(), item.getTitle()));
        // The counter is one-based: position 0 in a 12-photo gallery reads 1/12.
        getViewHolder().counter.setText((position + 1) + "/" + gallery.getItems().size());
    }

    private void toggleControls() {
        View controls = getViewHolder().controls;
        // Flips the controls: a visible view is hidden, and a view in any other state is made
        // visible.
        ViewRecycler.setVisible(controls, controls.getVisibility() != View.VISIBLE);
    }

    private class SlideAdapter extends FragmentStatePagerAdapter {
        SlideAdapter(FragmentManager fm) {
            // Only the page on screen is resumed; neighbouring pages that the pager keeps stay at
            // STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return gallery.getItems().size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            args.putString("sectionNameEng", gallery.getSectionNameEng());
            args.putInt("gallery_item_count", getCount());
            // The page's screen path is the "screenPath" argument joined to the gallery title with
            // "/".
            args.putString("screenPath", ParseUtils.join("/", requireArguments().getString("screenPath"), gallery.getTitle()));
            GallerySlideshowItemFragment<?> page = new GallerySlideshowItemFragment<>();
            page.setArguments(args);
            page.setGalleryItem(gallery.getItems().get(position));
            page.setClickListener(GallerySlideshowFragment.this::toggleControls);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((GallerySlideshowItemFragment<?>) object).onDetachItem();
            super.destroyItem(container, position, object);
        }
    }

    static class Holder extends BaseFragment.BaseHolder {
        final ViewPager pager;
        final View progressBar;
        final View controls;
        final TextView caption;
        final TextView counter;

        Holder(View view) {
            super(view, 0);
            pager = view.findViewById(R.id.galleryPager);
            progressBar = view.findViewById(R.id.progressbar);
            controls = view.findViewById(R.id.galleryControls);
            caption = view.findViewById(R.id.galleryCaption);
            counter = view.findViewById(R.id.galleryCounter);
        }
    }
}
