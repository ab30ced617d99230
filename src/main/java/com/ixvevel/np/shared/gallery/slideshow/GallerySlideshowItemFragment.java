/*
 * Shows one gallery image as a page of a slideshow, loads it into a zoomable view and reports a
 * screen view when the page becomes visible. The gallery item comes from setGalleryItem, and the
 * section, count, language and screen path come from fragment arguments read in onCreate. The
 * image and its tap handler are bound when the base class binds the view holder, but only if an
 * item is already set. Becoming visible records the last section, refreshes the session and tracks
 * the view. Hiding or detaching clears the tracked flag, so the next showing is reported again.
 */
package com.ixvevel.np.shared.gallery.slideshow;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.ixvevel.np.android.volley.ImageData;
import com.ixvevel.np.core.widget.ZoomImageView;
import com.ixvevel.np.data.model.news.gallery.GalleryItem;
import com.ixvevel.np.shared.R;
import com.ixvevel.np.shared.appwidget.AppWidgetUtils;
import com.ixvevel.np.shared.helper.PrefsHelper;
import com.ixvevel.np.shared.managers.PubLanguage;
import com.ixvevel.np.shared.session.SessionManager;
import com.ixvevel.np.shared.ui.fragment.BaseNewsFragment;
import com.ixvevel.np.shared.screen.fragment.DetailArgs;
import com.ixvevel.np.shared.screen.fragment.helper.FragmentHelper;
import com.ixvevel.np.shared.utils.Analytics;
import com.timesnews.tracking.events.EventTracker;
import app.util.url.ParseUtils;

import java.util.List;
import java.util.Locale;

public class GallerySlideshowItemFragment<T extends GallerySlideshowItemFragment.SlideshowViewHolder> extends BaseNewsFragment {
    private String sectionName;
    private GalleryItem galleryItem;
    private int galleryItemCount;
    private boolean fromBookmark;
    private PubLanguage pubLanguage;
    private String screenPath;
    /**
     * Guards trackView so repeated visible callbacks without a hide in between report only once.
     */
    private boolean viewTracked;
    private GallerySlideshowFragment.OnImageClickListener clickListener;

    @Override
    public void onDetachItem() {
        // Reset before detaching so a reattached page is tracked again when shown.
        clearViewTracked();
        super.onDetachItem();
    }

    private void clearViewTracked() {
        viewTracked = false;
    }

    @Override
    protected void bindViewHolder(BaseNewsFragment.ViewHolder vh, Bundle bundle) {
        super.bindViewHolder(vh, bundle);
        // setGalleryItem does not bind anything itself, so the item must be set before this runs
        // for the image to load.
        bindImageIfReady();
    }


    @Override
    public void onClick(View v) {
        if (!isClickDisabled()) {
            // Identity check against the zoom view; every click, disabled or not, still reaches
            // super.onClick.
            if (v == getViewHolder().zoomImageView) {
                if (clickListener != null) {
                    clickListener.onImageClick();
                }
            }
        }
        super.onClick(v);
    }

    private void bindImageIfReady(){
         if (hasGalleryItem()) {
             loadImage();
             bindClickListener();
        }
    }

    private void loadImage() {
        ImageData imgData = galleryItem.getImage();
        if (imgData != null) {
            List<ImageData> subImages = imgData.subImages;
            if (subImages != null && subImages.size() > 0) {
                // prefer the first nested image when present
                imgData = imgData.subImages.get(0);
            }
        }
        // The placeholder is passed along with imgData, which may still be null if the item has no
        // image.
        getViewHolder().zoomImageView.setImageData(AppCompatResources.getDrawable(getActivity(), AppWidgetUtils.getPlaceholderDrawableRes(getActivity())), imgData, getVolleyManager().getImageLoader());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(getArguments());
    }

    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            this.pubLanguage = DetailArgs.getPubLanguage(bundle);
            // Missing keys fall back to Bundle defaults: null strings, count 0, not from a
            // bookmark.
            this.sectionName = bundle.getString("sectionNameEng");
            this.galleryItemCount = bundle.getInt("gallery_item_count");
            this.fromBookmark = bundle.getBoolean("isFromBookmark");
            screenPath = bundle.getString("screenPath");
        }
    }

    private String pageIndexText(){
       // Position is zero-based, so item position 2 of 10 gives "3/10"; Locale.US keeps the digits
       // ASCII.
       return String.format(Locale.US, "%d/%d", galleryItem.getPosition() + 1, galleryItemCount);
    }

    private String buildTitle(){
        // Text picked by ParseUtils.firstNonEmpty from caption then title, plus the index, e.g.
        // "Sunset (3/10)".
        return String.format("%s (%s)",
                ParseUtils.firstNonEmpty(galleryItem.getCaption(), galleryItem.getTitle()),
                pageIndexText());
    }

    private boolean hasGalleryItem() {
        return galleryItem != null;
    }

    @Override
    protected BaseNewsFragment.ViewHolder createViewHolder(View v) {
        return new SlideshowViewHolder(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gallery_slideshow_item;
    }

    @Override
    public SlideshowViewHolder getViewHolder() {
        return (SlideshowViewHolder) super.getViewHolder();
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) {
            clearViewTracked();
        }else {
            // With no item set, nothing is recorded and the tracked flag stays false.
            if (hasGalleryItem()) {
                onItemShown();
            }
        }
    }

    private void onItemShown() {
        PrefsHelper.setLastSection(getActivity(), sectionName);
        SessionManager.getInstance(getActivity()).refresh();
        trackView();
    }

    private void trackView() {
        if (!viewTracked) {
            // With screenPath "gallery" this yields "gallery/Sunset (3/10)".
            String path = this.screenPath + "/" + buildTitle();
            Analytics.trackScreen(getActivity(), path);
            EventTracker.getInstance(getActivity()).trackEvent("photogallery");
            // The event name embeds the section, e.g. "all.sports.viewed" for section "sports".
            EventTracker.getInstance(getActivity()).trackEvent("all." + sectionName + ".viewed");
            viewTracked = true;
        }
    }

    public void setClickListener(GallerySlideshowFragment.OnImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setGalleryItem(GalleryItem item) {
        this.galleryItem = item;
    }


    private void bindClickListener() {
        getViewHolder().zoomImageView.setOnClickListener(this);
    }



    @Override
    protected boolean isHintEnabled() {
        // An active overlay forces the hint on whatever the base class would decide.
        if(FragmentHelper.hasActiveOverlay(this)){
            return true;
        }
        return super.isHintEnabled();
    }

    /**
     * Holds the slideshow layout's views; zoomImageView receives the image and the tap listener.
     */
    public static class SlideshowViewHolder extends BaseNewsFragment.ViewHolder {

        public final View progressBar;
        public final ZoomImageView zoomImageView;

        SlideshowViewHolder(View fragmentView) {
            super(fragmentView);
            // Both views are looked up in fragment_gallery_slideshow_item.
            progressBar = fragmentView.findViewById(R.id.progressbar);
            zoomImageView = fragmentView.findViewById(R.id.galleryImageView);

        }
    }
}
